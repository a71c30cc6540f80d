package app.ads2;

import app.xor.Strings;

public class AdTypes {
    public static final String BANNER       = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String NATIVE       = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String INTERSTITIAL = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String VIDEO        = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String REQUEST      = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String IMPRESSION   = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String CLICK        = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String REVENUE      = Strings.XorCipher.xorToString(new byte[]{}, "");
    public static final String REWARDED     = Strings.XorCipher.xorToString(new byte[]{}, "");

    public final static String CLOSE = Strings.XorCipher.xorToString(new byte[]{}, "");
}
