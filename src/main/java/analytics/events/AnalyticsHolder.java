package analytics.events;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AnalyticsHolder {
    private static final AnalyticsHolder instance = new AnalyticsHolder();

    private final Map<EventType, List<EventSink>> sinks = new EnumMap<>(EventType.class);

    public static AnalyticsHolder getInstance() {
        return instance;
    }

    public synchronized void register(EventSink sink, EventType type) {
        List<EventSink> list = sinks.get(type);
        if (list == null) {
            list = new ArrayList<>();
            sinks.put(type, list);
        }
        if (!list.contains(sink))
            list.add(sink);
    }

    public void post(EventType type, Object data) {
        List<EventSink> list;
        synchronized (this) {
            list = sinks.containsKey(type) ? new ArrayList<>(sinks.get(type)) : new ArrayList<EventSink>();
        }
        for (EventSink sink : list)
            sink.onEvent(type, data);
    }
}
