package analytics.data;

public class EventData {
    public String eventName;
    public String body;

    public EventData(String eventName, String body) {
        this.eventName = eventName;
        this.body = body;
    }
}
