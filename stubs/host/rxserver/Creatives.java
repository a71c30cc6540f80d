// Creative files for the RX stand-in server (handed to it by the tests and the example launcher).
package rxserver;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class Creatives {
    private Creatives() {
    }

    /** A small PNG image of one colour. */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF81D4FA);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A movie header only (moov/mvhd) of the given length: the player stand-in plays it by the clock. */
    public static byte[] mp4(int seconds) {
        return ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array();
    }
}
