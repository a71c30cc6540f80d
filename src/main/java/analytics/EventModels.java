package analytics;

import app.json.model.JsonSerializable;

import org.json.JSONObject;

public class EventModels {

    /**
     * The data of one event.
     */
    public static class Event implements JsonSerializable {

        private final JSONObject data;

        public Event(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject toJSONObject() {
            return data;
        }
    }
}
