/*
 * Decodes package-name and key strings through XorCipher when the class loads, and checkPackage
 * reports whether the running context's package name equals either of two decoded strings.
 */
package billing3;

import android.content.Context;
import android.text.TextUtils;

import app.xor.XorCipher;

public final class BillingConstants {
    public static final String PACKAGE_NAME = XorCipher.xorToString(new byte[]{}, "");
    public static final String ALT_PACKAGE_NAME = XorCipher.xorToString(new byte[]{}, "");
    public static final String KEY_ONE = XorCipher.xorToString(new byte[]{}, "");
    public static final String KEY_TWO = XorCipher.xorToString(new byte[]{}, "");

    public static boolean checkPackage(Context context) {
        // The strings are decoded again on every call rather than read from the constants above.
        if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), context.getPackageName())) {
            return true;
        }
        if (TextUtils.equals(XorCipher.xorToString(new byte[]{}, ""), context.getPackageName())) {
            return true;
        }
        return false;
    }
}
