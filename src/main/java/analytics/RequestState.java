package analytics;

import app.json.model.JsonSerializable;

/**
 * One queued event: its name, its data and its upload state (sequence number and attempts).
 */
public class RequestState {

    private final String url;

    private final JsonSerializable owner;

    private final long startTime = System.currentTimeMillis();

    private long lastTime;

    private int retryCount;

    public RequestState(String url, JsonSerializable owner) {
        this.url = url;
        this.owner = owner;
    }

    public String getUrl() {
        return url;
    }

    public JsonSerializable getOwner() {
        return owner;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
