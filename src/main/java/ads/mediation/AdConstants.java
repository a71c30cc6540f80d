package ads.mediation;

import xor.Strings;

public class AdConstants {
    public static final String MEDIATION_SOURCE;
    public static final String MISC_SOURCE;

    static {
        MEDIATION_SOURCE = Strings.decode(new byte[]{}, "");
        MISC_SOURCE = Strings.decode(new byte[]{}, "");
    }
}
