/*
 * Models a configuration entity whose payload is Page, which groups an endpoint, a setting, an
 * action, free-form extras and a parent index. Page is static, while Action, Endpoint and Setting
 * are inner classes, so creating them in plain Java needs an enclosing Config instance. Only
 * Setting has behaviour: updateFrom refreshes its fields from JSON.
 */
package app.feed;

import java.util.Map;

import org.json.JSONObject;

import app.annotation.SerializedName;
import app.base.BaseEntity;
import app.util.JsonUtil;
import app.xor.XorCipher;
import response.Manifest;

public class Config extends BaseEntity<Config.Page> {
    public static class Page {
        @SerializedName("")
        public Endpoint endpoint;
        @SerializedName("")
        public Map<String, Object> extras;
        @SerializedName("")
        public long updatedAt;
        @SerializedName("")
        public Setting setting;
        @SerializedName("")
        public Action action;
        @SerializedName("")
        public String slug;
        @SerializedName("")
        public Manifest.Index parent = null;
    }

    public class Action {
        @SerializedName("")
        public String label;
    }

    public class Endpoint {
        @SerializedName("")
        public String url;
        @SerializedName("")
        public String endpointName;
        /**
         * These defaults stay in place unless whatever fills the object sets them: mode starts at
         * 1 and maxRetries at 2.
         */
        @SerializedName("")
        public int mode = 1;
        @SerializedName("")
        public int maxRetries = 2;
    }

    public class Setting {
        public String id;
        @SerializedName("")
        public boolean enabled = false;
        @SerializedName("")
        public String title;
        @SerializedName("")
        public String subtitle;

        /**
         * Reads each field through JsonUtil with the current value as fallback; a null obj changes
         * nothing.
         */
        public void updateFrom(Setting other, JSONObject obj) {
            if (obj == null) return;
            try {
                this.enabled = JsonUtil.getBoolean(
                        obj, XorCipher.xorToString(new byte[]{}, ""), this.enabled);
                this.title = JsonUtil.getString(
                        obj, XorCipher.xorToString(new byte[]{}, ""), this.title);
                this.subtitle = JsonUtil.getString(
                        obj, XorCipher.xorToString(new byte[]{}, ""), this.subtitle);
            } catch (Exception ignored) {
                // If a read throws, fields assigned before it keep new values and later ones keep
                // old values.
                ignored.printStackTrace();
            }
        }
    }
}
