package app.net;

public interface Callback {
    void onResponse(Call call, Response response);

    void onError(Call call, int statusCode, String body);

    void onFailure(Call call, Throwable t, Response response);
}
