package analytics.callback;

import analytics.data.EventData;

public interface ResultCallback {
    void onResult(EventData eventData);
}
