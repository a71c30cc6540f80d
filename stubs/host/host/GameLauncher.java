/*
 * Host launcher stand-in: plays the part of the Android system and the LayaAir engine that start the game.
 * It starts the game backend stand-in, points the app at it, runs the manifest's Application and main Activity
 * under Robolectric and prints the app's log. Run it with the README's start command; the normal test run
 * leaves it out.
 */
package host;

import com.android.game.GameApplication;
import com.android.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BillingRoutes;
import backend.GameBackend;
import com.android.billingclient.api.BillingClient;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        GameBackend backend = new GameBackend();
        backend.config = "{\"code\":0,\"data\":{\"updatedAt\":1001,\"slug\":\"launcher-token\",\"setting\":{\"id\":\"c1\"},"
                + "\"parent\":{\"version\":\"1\",\"properties\":{},"
                + "\"byLocale\":{\"sdkPriority\":[{\"title\":\"max\",\"code\":1}],\"miscSdkPriority\":[{\"title\":\"okspin\"}]},"
                + "\"byPlatform\":{\"interstitialPriority\":[{\"title\":\"max\",\"code\":1}],\"miscInterstitialPriority\":[{\"title\":\"okspin\"}]},"
                + "\"patches\":{\"iconAdConfig\":[{\"label\":\"okspin\"}]}}}}";
        BillingRoutes billing = new BillingRoutes(backend);
        billing.addProduct(1, "gems_100", false);
        BillingClient.addSkuDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"100 gems\"}");
        try {
            System.setProperty("game.backend", backend.url());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            controller.pause().stop().destroy();
            Thread.sleep(1000); // the upload that the stop asks for reaches the backend before it closes
            System.out.println("game started and closed; " + ExportJavaFunction.calls.size() + " callbacks to the game, "
                    + backend.events.size() + " events uploaded to the backend");
        } finally {
            backend.close();
        }
    }
}
