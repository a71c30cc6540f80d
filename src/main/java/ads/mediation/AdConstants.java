/*
 * Holds two shared string constants, each assigned once in the static initializer from
 * XorCipher.xorToString.
 */
package ads.mediation;

import app.xor.XorCipher;

public class AdConstants {
    public static final String MEDIATION_SOURCE;
    public static final String MISC_SOURCE;

    static {
        MEDIATION_SOURCE = XorCipher.xorToString(new byte[]{}, "");
        MISC_SOURCE = XorCipher.xorToString(new byte[]{}, "");
    }
}
