package app.seltera;

import app.feed.Config;

import android.text.TextUtils;

import analytics.AppContext;
import com.appsflyer.JsonUtils;

import app.util.AppUtils;
import app.xor.XorCipher;

/**
 * The type Info page manager.
 */
public class AuthManager {
    private static AuthManager instance = new AuthManager();
    private Config.Page info;

    public static AuthManager getInstance() {
        return instance;
    }

    /**
     * Save info.
     *
     * @param info the info
     */
    public void saveInfo(Config.Page info) {
        try {
            this.info = info;
            String cid = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{2, 95, 82}, "a660d0ff"), "");
            if (TextUtils.isEmpty(cid)) {// cache cid
                AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{90, 90, 0}, "93d090a0"), info.setting.id);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Gets info.
     *
     * @return the info
     */
    public Config.Page getInfo() {
        return info;
    }

    /**
     * Gets uid.
     *
     * @return the uid
     */
    public long getUid() {
        return info != null ? getInfo().updatedAt : 0;
    }

    /**
     * Gets app token.
     *
     * @return the app token
     */
    public String getToken() {
        return info != null ? getInfo().slug : "";
    }

    /**
     * get cache cid
     *
     * @return the info id
     */
    public String getCachedId() {
        if (info != null)
            return info.setting.id;

        return AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{91, 93, 1}, "84e035a6"), "");
    }

    /**
     * Gets system settings.
     *
     * @return the system settings
     */
    public Config.Endpoint getSettings() {
        if (info != null && info.endpoint != null)
            return info.endpoint;
        return null;
    }

    /**
     * Gets json info.
     *
     * @return the json info
     */
    public String getInfoJson() {
        return info != null && info.extras != null ? JsonUtils.getGson().toJson(info.extras) : XorCipher.xorToString(new byte[]{}, "");
    }
}
