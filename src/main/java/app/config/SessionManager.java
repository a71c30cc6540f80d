/*
 * Holds a single process-wide session and download config; setSession may write the session's
 * revision to stored preferences through AppUtils, and getToken reads a stored value back whenever
 * no session is held in memory.
 */
package app.config;

import android.text.TextUtils;

import com.appsflyer.JsonUtils;
import ads.AppHelper;

import app.util.AppUtils;
import app.xor.XorCipher;
import response.Descriptor;

public class SessionManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SessionManager instance = new SessionManager();
    private Descriptor.Download config = null;
    private Descriptor.Session session;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setSession(Descriptor.Session session) {
        this.session = session;
        // Stores the token only when none has been saved yet
        if (TextUtils.isEmpty(AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{22, 81, 66, 66, 15, 93, 92, 54, 10, 95, 84, 95}, "e411f22b"), ""))) {
            AppUtils.putAndCommitKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{64, 84, 74, 68, 11, 92, 88, 108, 92, 90, 92, 89}, "3197b368"), session.revision);
        }
    }

    public Descriptor.Session getSession() {
        return session;
    }

    public String getUid() {
        // Returns an empty string rather than null before any session has been set.
        return session != null ? getSession().parent : "";
    }

    public String getToken() {
        // The in-memory revision takes priority, and the stored lookup defaults to an empty
        // string.
        if (session!=null)
        return session.revision;
        else
        return AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{74, 83, 66, 65, 92, 12, 89, 50, 86, 93, 84, 92}, "96125c7f"), "");
    }

    public void setConfig(Descriptor.Download config) {
        this.config = config;
    }

    public Descriptor.Download getConfig() {
        return config;
    }

    public String getSessionJson() {
        // Serializes only the attributes map with the shared Gson instance.
        if (session != null && session.attributes != null) {
            return JsonUtils.getGson().toJson(session.attributes);
        }
        return XorCipher.xorToString(new byte[]{}, "");
    }

}
