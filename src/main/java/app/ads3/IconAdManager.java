/*
 * Wraps the icon ad manager of an imported ad library as a singleton and forwards each call to
 * that library's own singleton manager. It adds no state of its own. The only local logic is a
 * platform check in showIconAd.
 */
package app.ads3;

import android.app.Activity;
import android.os.Build;


public class IconAdManager {

    /**
     * Eagerly created, so getInstance always returns this one object and the private constructor
     * blocks other instances.
     */
    private static final IconAdManager instance = new IconAdManager();

    public static IconAdManager getInstance() {
        return instance;
    }

    private IconAdManager() {
    }

    /**
     * On devices below Android 5.0 (Lollipop) this does nothing. Otherwise it only asks the
     * library to load the config for this unit; it does not place an icon on screen.
     */
    public void showIconAd(String unitId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        com.appsflyer.ad.newbyear.icon.IconAdManager.getInstance().loadConfig(unitId);
    }

    public void showIconAdAt(Activity activity, String unitId, int x, int y, int width, int height) {
        com.appsflyer.ad.newbyear.icon.IconAdManager.getInstance().showIconAd(activity, unitId, x, y, width, height);
    }

    public void hideIconAd(String unitId) {
        com.appsflyer.ad.newbyear.icon.IconAdManager.getInstance().hideIconAd(unitId);
    }

    public void openInteractive(String param) {
        com.appsflyer.ad.newbyear.icon.IconAdManager.getInstance().openInteractive(param);
    }

    public void stopIconAd(String unitId) {
        // Passes through to the library's dismissIconAd, which is a different call from the one
        // hideIconAd uses.
        com.appsflyer.ad.newbyear.icon.IconAdManager.getInstance().dismissIconAd(unitId);
    }

    public void setListener(IconAdListener listener) {
        com.appsflyer.ad.newbyear.icon.IconAdManager.getInstance().setListener(listener);
    }

}
