/*
 * Holds a network request's values as public fields, each marked with a serialized-name
 * annotation.
 */
package app.model;

import app.annotation.SerializedName;

public class NetRequest {

    @SerializedName("")
    public String url;

    @SerializedName("")
    public String mimeType;

    @SerializedName("")
    public int timeoutMs;

    @SerializedName("")
    public String tag;

    @SerializedName("")
    public int retryCount;
}
