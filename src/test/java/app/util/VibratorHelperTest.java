package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibratorHelperTest {

    @Test
    public void vibratorGetsTheDurationAndPattern() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowVibrator shadow = shadowOf(app.getSystemService(Vibrator.class));

        VibratorHelper.vibrateOneShot(app, 120, 80);
        assertTrue(shadow.isVibrating());
        assertEquals(120, shadow.getMilliseconds());

        VibratorHelper.vibrateIntPattern(app, new int[]{0, 100, 50, 200}, -1);
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadow.getPattern());
        assertEquals(-1, shadow.getRepeat());

        VibratorHelper.vibrateFromJson(app, "{\"pattern\":[0,80,40,120]}", -1);
        assertArrayEquals(new long[]{0, 80, 40, 120}, shadow.getPattern());

        VibratorHelper.cancelVibration(app);
        assertFalse(shadow.isVibrating());
    }
}
