package analytics.events;

public interface EventSink {
    void onEvent(EventType event, Object data);
}
