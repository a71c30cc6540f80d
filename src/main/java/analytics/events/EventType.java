package analytics.events;

public enum EventType {
    ACTIVITY_START,
    EVENT_DATA,
    SESSION_CHANGE,
    PURGE_TIMER
}
