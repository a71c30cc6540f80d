package analytics;

import app.json.model.JsonSerializable;

public interface Uploader {

    void loadContent(String event, JsonSerializable owner, boolean flush);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setActive(boolean active);
}
