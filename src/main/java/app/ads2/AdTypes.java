package app.ads2;

import app.xor.XorCipher;

public class AdTypes {
    public static final String BANNER       = XorCipher.xorToString(new byte[]{}, "");
    public static final String NATIVE       = XorCipher.xorToString(new byte[]{}, "");
    public static final String INTERSTITIAL = XorCipher.xorToString(new byte[]{}, "");
    public static final String VIDEO        = XorCipher.xorToString(new byte[]{}, "");
    public static final String REQUEST      = XorCipher.xorToString(new byte[]{}, "");
    public static final String IMPRESSION   = XorCipher.xorToString(new byte[]{}, "");
    public static final String CLICK        = XorCipher.xorToString(new byte[]{}, "");
    public static final String REVENUE      = XorCipher.xorToString(new byte[]{}, "");
    public static final String REWARDED     = XorCipher.xorToString(new byte[]{}, "");

    public final static String CLOSE = XorCipher.xorToString(new byte[]{}, "");
}
