/*
 * Callbacks for icon ad events, each given the position string of the ad.
 */
package app.ads3;

public interface IconAdListener {

    void onIconShown(String pos);

    void onIconClicked(String pos);

    void onIconClosed(String pos);

    void onIconFailed(String pos);

    void onIconRewarded(String pos);

}
