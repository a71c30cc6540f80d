/*
 * Holds string constants for ad formats, ad events and a close action. Each value is built once at
 * class load by passing a byte array and a key string to XorCipher.xorToString, so the texts are
 * not spelled out in the source.
 */
package app.ads2;

import app.xor.XorCipher;

/**
 * Nothing in this class reads these constants, and any change to a byte array or its key changes
 * the string that callers compare against.
 */
public class AdTypes {
    public static final String BANNER       = XorCipher.xorToString(new byte[]{0, 0, 93, 11, 84, 16}, "ba3e1ba8");
    public static final String NATIVE       = XorCipher.xorToString(new byte[]{93, 89, 71, 11, 67, 6}, "383b5c70");
    public static final String INTERSTITIAL = XorCipher.xorToString(new byte[]{15, 86, 64, 7, 20, 64, 77, 12, 18, 81, 85, 14}, "f84bf39e");
    public static final String VIDEO        = XorCipher.xorToString(new byte[]{69, 11, 81, 1, 95}, "3b5d070a");
    public static final String REQUEST      = XorCipher.xorToString(new byte[]{69, 6, 71, 19, 0, 71, 21}, "7c6fe4a8");
    public static final String IMPRESSION   = XorCipher.xorToString(new byte[]{10, 94, 65, 67, 87, 21, 17, 80, 12, 93}, "c3112fb9");
    public static final String CLICK        = XorCipher.xorToString(new byte[]{87, 91, 81, 82, 91}, "47810eac");
    public static final String REVENUE      = XorCipher.xorToString(new byte[]{66, 84, 66, 82, 94, 67, 81}, "0147064d");
    public static final String REWARDED     = XorCipher.xorToString(new byte[]{64, 6, 79, 3, 16, 80, 1, 5}, "2c8bb4da");

    public final static String CLOSE = XorCipher.xorToString(new byte[]{87, 90, 88, 23, 92}, "467d9666");
}
