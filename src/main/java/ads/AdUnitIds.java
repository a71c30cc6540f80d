/*
 * Fixed ad unit id strings for four ad formats (banner, interstitial, rewarded, app open), in two
 * parallel sets of four, the second prefixed NET_OPT; all are public static constants and the
 * class holds no state.
 */
package ads;

public class AdUnitIds {

    public static final String BANNER_AD_UNIT_ID = "MAX_UNIT_ID_BANNER";
    public static final String INTERSTITIAL_AD_UNIT_ID = "MAX_UNIT_ID_INTERSTITIAL";
    public static final String REWARD_AD_UNIT_ID = "MAX_UNIT_ID_REWARD";
    public static final String APP_OPEN_AD_UNIT_ID = "MAX_UNIT_ID_APP_OPEN";
    public static final String NET_OPT_BANNER_AD_UNIT_ID = "NET_OPT_MAX_UNIT_ID_BANNER";
    public static final String NET_OPT_INTERSTITIAL_AD_UNIT_ID = "NET_OPT_MAX_UNIT_ID_INTERSTITIAL";
    public static final String NET_OPT_REWARD_AD_UNIT_ID = "NET_OPT_MAX_UNIT_ID_REWARD";
    public static final String NET_OPT_APP_OPEN_AD_UNIT_ID = "NET_OPT_MAX_UNIT_ID_APP_OPEN";
}
