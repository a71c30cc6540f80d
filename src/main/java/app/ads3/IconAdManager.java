package app.ads3;

import android.app.Activity;
import android.os.Build;

import com.appsflyer.ad.newbyear.icon.KZf8S2C_xhgem_2;

public class IconAdManager {

    private static final IconAdManager instance = new IconAdManager();

    public static IconAdManager getInstance() {
        return instance;
    }

    private IconAdManager() {
    }

    public void showIconAd(String unitId) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        KZf8S2C_xhgem_2.bxmUGjw_xhgem().zOUpC8U_xhgem(unitId);
    }

    public void showIconAdAt(Activity activity, String unitId, int x, int y, int width, int height) {
        KZf8S2C_xhgem_2.bxmUGjw_xhgem().P9UXXuE_xhgem(activity, unitId, x, y, width, height);
    }

    public void hideIconAd(String unitId) {
        KZf8S2C_xhgem_2.bxmUGjw_xhgem().hideIconAd(unitId);
    }

    public void openInteractive(String param) {
        KZf8S2C_xhgem_2.bxmUGjw_xhgem().openInteractive(param);
    }

    public void stopIconAd(String unitId) {
        KZf8S2C_xhgem_2.bxmUGjw_xhgem().rt3jx0t_xhgem(unitId);
    }

    public void setListener(IconAdListener listener) {
        KZf8S2C_xhgem_2.bxmUGjw_xhgem().P9UXXuE_xhgem(listener);
    }

}
