/*
 * Host launcher stand-in: plays the part of the Android system that starts the game. It runs the
 * manifest's Application and main Activity under Robolectric and prints the app's log.
 * Run it with the README's start command; the normal test run leaves it out.
 */
package host;

import com.android.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() {
        AndroidKeyStoreProvider.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        System.out.println("game started and closed");
    }
}
