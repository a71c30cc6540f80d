package app.net;

public interface Call {
    void cancel();
}
