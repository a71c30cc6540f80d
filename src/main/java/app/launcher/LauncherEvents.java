package app.launcher;

import app.xor.XorCipher;

public class LauncherEvents {
    public static final String appStart = XorCipher.xorToString(new byte[]{}, "");
    public static final String frameStart = XorCipher.xorToString(new byte[]{}, "");
    public static final String frameSocketStart = XorCipher.xorToString(new byte[]{}, "");
    public static final String frameSocketConnected = XorCipher.xorToString(new byte[]{}, "");
    public static final String frameLoginStart = XorCipher.xorToString(new byte[]{}, "");
    public static final String frameLoginSucceed = XorCipher.xorToString(new byte[]{}, "");
    public static final String appGameStart = XorCipher.xorToString(new byte[]{}, "");
    public static final String emptyEvent = XorCipher.xorToString(new byte[]{}, "");
    public static final String step = XorCipher.xorToString(new byte[]{}, "");
}
