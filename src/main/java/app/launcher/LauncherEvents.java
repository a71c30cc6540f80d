/*
 * Constant event-name strings, each built once by XorCipher.xorToString from a byte array and key.
 * The field names mark launcher stages from app start through frame, socket and login steps to
 * game start.
 */
package app.launcher;

import app.xor.XorCipher;

public class LauncherEvents {
    /**
     * All fields are static finals set during class initialization, so every value is ready before
     * any other code reads LauncherEvents.
     */
    public static final String appStart = XorCipher.xorToString(new byte[]{0, 71, 73, 59, 70, 68, 82, 20, 21}, "a79d503f");
    public static final String frameStart = XorCipher.xorToString(new byte[]{2, 23, 2, 8, 0, 104, 18, 16, 5, 23, 23}, "decee7ad");
    public static final String frameSocketStart = XorCipher.xorToString(new byte[]{0, 75, 82, 88, 93, 59, 74, 12, 5, 82, 86, 65, 103, 23, 77, 2, 20, 77}, "f9358d9c");
    public static final String frameSocketConnected = XorCipher.xorToString(new byte[]{2, 74, 80, 94, 82, 105, 64, 9, 7, 83, 84, 71, 104, 85, 92, 8, 10, 93, 82, 71, 82, 82}, "d813763f");
    public static final String frameLoginStart = XorCipher.xorToString(new byte[]{5, 74, 81, 95, 93, 107, 14, 91, 4, 81, 94, 109, 75, 64, 3, 70, 23}, "c80284b4");
    public static final String frameLoginSucceed = XorCipher.xorToString(new byte[]{5, 65, 89, 14, 85, 102, 8, 91, 4, 90, 86, 60, 67, 76, 7, 87, 6, 86, 92}, "c38c09d4");
    public static final String appGameStart = XorCipher.xorToString(new byte[]{87, 72, 71, 61, 86, 84, 9, 85, 105, 75, 67, 3, 67, 65}, "687b15d0");
    public static final String emptyEvent = XorCipher.xorToString(new byte[]{}, "");
    public static final String step = XorCipher.xorToString(new byte[]{21, 67, 83, 66}, "f7621976");
}
