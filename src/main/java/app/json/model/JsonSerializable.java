package app.json.model;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJSONObject();
}
