/*
 * Holds nine public string constants. Each is produced once by XorCipher.xorToString when the
 * class is first initialised, so every reader shares the same values. None can change afterwards
 * because every field is final.
 */
package com.appsflyer.ad.newbyear.icon;

import app.xor.XorCipher;

public class AdConstants {
    public final static String IMPRESSION = XorCipher.xorToString(new byte[]{}, "");
    public final static String CLICK = XorCipher.xorToString(new byte[]{}, "");
    public final static String REWARDED = XorCipher.xorToString(new byte[]{}, "");
    public final static String REWARDED_CLICK = XorCipher.xorToString(new byte[]{}, "");
    public final static String EMPTY = XorCipher.xorToString(new byte[]{}, "");
    public final static String STORE = XorCipher.xorToString(new byte[]{}, "");
    public final static String URL = XorCipher.xorToString(new byte[]{}, "");
    public final static String BOX = XorCipher.xorToString(new byte[]{}, "");
    public final static String APPLUCK = XorCipher.xorToString(new byte[]{}, "");
}
