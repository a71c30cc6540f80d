/*
 * Keeps ordered lists of rewarded-video and interstitial ad adapters and decides which one serves
 * each show request. setSdkPriority and setAdsInterstitialPriority rebuild a list from a priority
 * configuration, either a List of maps or a JSONArray. When the input is empty or building throws,
 * they fall back to a single default adapter, and when AppHelper reports a new day they call
 * onNewDay on every entry. The show methods walk the list in order, pick the first adapter whose
 * canShowAd is true and decide whether the loop cycle has ended; if nothing is picked they try any
 * ready adapter, then RewardedAdManager or MaxInterstitialManager. Adapter events pass through
 * internal listeners to the outside listeners, and each close event may reset all loop counts
 * again.
 */
package app.ads;

import ads.AppHelper;
import ads.MaxInterstitialManager;
import ads.RewardedAdManager;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAdListener;
import ads.mediation.RewardedVideoAd;
import app.xor.XorCipher;
import app.ads.mediation.MiscInterstitialAdapter;
import app.ads.mediation.MiscRewardedAdapter;
import app.ads.mediation.SdkInterstitialAdapter;
import app.ads.mediation.SdkRewardedAdapter;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Held as one shared instance from getInstance, so the ad lists, listeners and cycle flags are
 * common to every caller.
 */
public class AdPriorityManager {

    /**
     * Tag used for every Log.v call in this class, computed once per instance through XorCipher.
     */
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AdPriorityManager instance;
    /**
     * Listener given to every rewarded adapter this class creates. It forwards each event to
     * outVideoAdListener and, on close, runs resetRewardedLoopCounts.
     */
    private RewardedAdListener internalRewardedListener;

    /**
     * Rewarded adapters in priority order. Index 0 is tried first and the last index decides the
     * end of a cycle. It is empty from construction until init or setSdkPriority runs, and while
     * empty every rewarded call is handed to RewardedAdManager.
     */
    private List<RewardedVideoAd> rewardedVideoAds = null;

    /**
     * Outside listener that receives rewarded events. It may be null, in which case the events are
     * dropped and only the close-time reset still runs.
     */
    private RewardedAdListener outVideoAdListener;
    /**
     * True only when the most recent showRewardedVideo call ended a cycle. It stays set until the
     * next show call, so every rewarded close in between resets all loop counts.
     */
    private boolean rewardedCycleDone = false;
    /**
     * Listener given to every interstitial adapter this class creates. It forwards to
     * externalInterstitialListener and, on close, runs resetInterstitialLoopCounts.
     */
    private InterstitialAdListener internalInterstitialListener;
    /**
     * Outside listener for interstitial events; null means events are not forwarded.
     */
    private InterstitialAdListener externalInterstitialListener;
    /**
     * Interstitial adapters in priority order, handled the same way as rewardedVideoAds. While the
     * list is empty, calls go to MaxInterstitialManager.
     */
    private List<InterstitialAd> interstitialAds = null;
    /**
     * Interstitial counterpart of rewardedCycleDone: set by showInterstitialAd and read when an
     * interstitial closes.
     */
    private boolean interstitialCycleDone = false;


    /**
     * Private so that getInstance is the only way to obtain the manager. It builds empty lists and
     * the two forwarding listeners, but no adapters.
     */
    private AdPriorityManager() {
        rewardedVideoAds = new ArrayList<>();
        // Each callback reads the outside listener when the event fires, not when the adapter was
        // built. A listener set after setSdkPriority therefore still receives events from adapters
        // created earlier.
        internalRewardedListener = new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedVideoAd rewardedVideoAd) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdShowed(rewardedVideoAd);
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedVideoAd rewardedVideoAd) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdCompleted(rewardedVideoAd);
                }
            }

            @Override
            public void onRewardedAdClick(RewardedVideoAd rewardedVideoAd) {
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdClick(rewardedVideoAd);
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedVideoAd rewardedVideoAd) {
                // The outside listener is told first, and the loop-count reset runs even when no
                // outside listener is set.
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdClosed(rewardedVideoAd);
                }
                //检查是否要重置loop情况
                resetRewardedLoopCounts();
            }
        };
        interstitialAds = new ArrayList<>();
        // Same forwarding pattern as the rewarded listener, for the showed, click and closed
        // events that interstitial adapters report.
        internalInterstitialListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialAdShowed(InterstitialAd interstitialAd) {
                if (getExternalInterstitialListener() != null) {
                    getExternalInterstitialListener().onInterstitialAdShowed(interstitialAd);
                }
            }

            @Override
            public void onInterstitialAdClick(InterstitialAd interstitialAd) {
                if (getExternalInterstitialListener() != null) {
                    getExternalInterstitialListener().onInterstitialAdClick(interstitialAd);
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
                if (getExternalInterstitialListener() != null) {
                    // After forwarding, the reset runs only if interstitialCycleDone was set by
                    // the last showInterstitialAd call.
                    getExternalInterstitialListener().onInterstitialAdClosed(interstitialAd);
                }
                //检查是否要重置loop情况
                resetInterstitialLoopCounts();
            }
        };
    }

    /**
     * Creates the instance on the first call with a plain null check and no locking.
     */
    public static AdPriorityManager getInstance() {
        if (instance == null) {
            instance = new AdPriorityManager();
        }
        return instance;
    }

    /**
     * Replaces both lists with one default adapter each, built without setting any daily limit or
     * loop count. A later priority call clears these entries again.
     */
    public void init() {
        rewardedVideoAds.clear();
        // The adapter gets the shared internal listener, so its events reach outVideoAdListener
        // like those of configured adapters.
        RewardedVideoAd yodoRef = new SdkRewardedAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{92, 3, 77}, "1b5b5f4f"));
        yodoRef.setRewardedListener(internalRewardedListener);
        rewardedVideoAds.add(yodoRef);

        interstitialAds.clear();
        // Default interstitial entry, wired to the internal interstitial listener in the same way.
        InterstitialAd yodoInter = new SdkInterstitialAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{14, 83, 30}, "c2f5944c"));
        yodoInter.setInterstitialListener(internalInterstitialListener);
        interstitialAds.add(yodoInter);


    }


    /**
     * Can be called at any time, because the internal listener looks this field up on every event.
     */
    public void setOutVideoAdListener(RewardedAdListener videoAdListener) {
        this.outVideoAdListener = videoAdListener;
    }

    public RewardedAdListener getOutVideoAdListener() {
        return this.outVideoAdListener;
    }

    /**
     * Replaces any earlier interstitial listener; passing null stops forwarding.
     */
    public void setExternalInterstitialListener(InterstitialAdListener listener) {
        externalInterstitialListener = listener;
    }

    public InterstitialAdListener getExternalInterstitialListener() {
        return externalInterstitialListener;
    }


    /**
     * Rebuilds the rewarded list from maps, one adapter per entry, keeping the input order as
     * priority. After the rebuild, if AppHelper reports a new day, every entry gets onNewDay.
     */
    public void setSdkPriority(List<Map<String, Object>> sortList) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            // A null or empty list is handled as missing configuration and gives the single
            // default adapter in the else branch.
            if (sortList != null && sortList.size() > 0) {
                rewardedVideoAds.clear();
                for (int i = 0; i < sortList.size(); i++) {
                    Map<String, Object> item = sortList.get(i);
                    // Default name, used when the entry cannot be read at all. If the name value
                    // is not a String, the cast throws before the limits are read, so both limits
                    // stay -1 as well.
                    String name = XorCipher.xorToString(new byte[]{14, 0, 28}, "cad1e236");
                    int dailyLimit = -1;
                    int loopCount = -1;
                    try {
                        // A map without this key gives a null name. No branch below matches null,
                        // so the entry still becomes a SdkRewardedAdapter, with a null name.
                        name = (String) item.get(XorCipher.xorToString(new byte[]{69, 89, 68, 92, 81}, "10004589"));

                        Object dailyLimitObj = item.get(XorCipher.xorToString(new byte[]{5, 93, 81, 4}, "f25aae41"));
                        if (dailyLimitObj != null) {
                            String dailyLimitText = dailyLimitObj.toString();
                            try {
                                // Parsing through double accepts values stored as Integer, Double
                                // or numeric text, and the cast truncates. For example "3" or 3.0
                                // gives 3 and "2.9" gives 2; a value too large for int becomes
                                // Integer.MAX_VALUE.
                                dailyLimit = (int) Double.parseDouble(dailyLimitText);
                            } catch (Exception ignored) {
                                //不是数字时按-1处理
                                dailyLimit = -1;
                            }
                        }

                        // Parsed in the same way as the daily limit. A missing key leaves -1, and
                        // text that is not a number is caught and also gives -1.
                        Object loopCountObj = item.get(XorCipher.xorToString(new byte[]{21, 10, 28, 3}, "fcff5ca6"));
                        if (loopCountObj != null) {
                            String loopCountText = loopCountObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountText);
                            } catch (Exception ignored) {
                                //不是数字时按-1处理
                                loopCount = -1;
                            }
                        }
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + name + XorCipher.xorToString(new byte[]{}, "") + dailyLimit + XorCipher.xorToString(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The entry is added even after a read failure above, so every input element
                    // yields one adapter with whatever name and limits were read.
                    RewardedVideoAd adsRewarded = null;
                    // Names that match neither compared value take the else branch below, which
                    // builds the same adapter type as this branch.
                    if (TextUtils.equals(name, XorCipher.xorToString(new byte[]{92, 85, 30}, "14f3c72f"))) {
                        adsRewarded = new SdkRewardedAdapter(AppHelper.getContext(),name);
                        adsRewarded.setDailyLimit(dailyLimit);
                        adsRewarded.setLoopCount(loopCount);
                        adsRewarded.setRewardedListener(internalRewardedListener);
                        rewardedVideoAds.add(adsRewarded);
                    } else if (TextUtils.equals(name, XorCipher.xorToString(new byte[]{14, 8, 18, 6}, "caaeb0c5"))) {
                        adsRewarded = new MiscRewardedAdapter(AppHelper.getContext(),name);
                        adsRewarded.setDailyLimit(dailyLimit);
                        adsRewarded.setLoopCount(loopCount);
                        adsRewarded.setRewardedListener(internalRewardedListener);
                        rewardedVideoAds.add(adsRewarded);
                    } else {
                        adsRewarded = new SdkRewardedAdapter(AppHelper.getContext(),name);
                        adsRewarded.setDailyLimit(dailyLimit);
                        adsRewarded.setLoopCount(loopCount);
                        adsRewarded.setRewardedListener(internalRewardedListener);
                        rewardedVideoAds.add(adsRewarded);
                    }
                }
            } else {
                // Fallback for a null or empty configuration: one default adapter with no daily
                // limit or loop count set.
                rewardedVideoAds.clear();
                RewardedVideoAd yodoRef = new SdkRewardedAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{15, 3, 64}, "bb8099db"));
                yodoRef.setRewardedListener(internalRewardedListener);
                rewardedVideoAds.add(yodoRef);
            }
        } catch (Exception e) {
            // An exception outside the per-entry try, such as one thrown by an adapter
            // constructor, discards the entries already added and leaves only the default adapter.
            rewardedVideoAds.clear();
            RewardedVideoAd yodoRef = new SdkRewardedAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{91, 86, 72}, "6701b35b"));
            yodoRef.setRewardedListener(internalRewardedListener);
            rewardedVideoAds.add(yodoRef);
        }

        // Runs after the list is rebuilt, so onNewDay reaches the new adapters and never the
        // discarded ones.
        boolean today = isNewDay();
        if (today) {
            if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
                for (int i = 0; i < rewardedVideoAds.size(); i++) {
                    rewardedVideoAds.get(i).onNewDay();
                }
            }
        }
    }

    //parse为空的时候要取代码里配置
    public void setSdkPriority(JSONArray sortList) {
        // JSONArray version of the rewarded rebuild, with the same defaults, branches and
        // fallbacks as the map version.
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            if (sortList != null && sortList.length() > 0) {
                rewardedVideoAds.clear();
                for (int i = 0; i < sortList.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. The opt
                    // call below then throws, the inner catch keeps the defaults, and a
                    // default-named adapter is still added.
                    JSONObject item = sortList.optJSONObject(i);
                    String name = XorCipher.xorToString(new byte[]{9, 86, 72}, "d70e7c7f");
                    int dailyLimit = -1;
                    int loopCount = -1;
                    try {
                        // JSONObject.opt returns null for a missing key, and a non-string value
                        // makes the cast throw, so both cases fall back as in the map version.
                        name = (String) item.opt(XorCipher.xorToString(new byte[]{70, 94, 68, 8, 82}, "270d726a"));
                        Object dailyLimitObj = item.opt(XorCipher.xorToString(new byte[]{86, 88, 1, 7}, "57eb6e0f"));
                        if (dailyLimitObj != null) {
                            String dailyLimitText = dailyLimitObj.toString();
                            try {
                                dailyLimit = (int) Double.parseDouble(dailyLimitText);
                            } catch (Exception ignored) {
                                //不是数字时按-1处理
                                dailyLimit = -1;
                            }
                        }
                        Object loopCountObj = item.opt(XorCipher.xorToString(new byte[]{69, 81, 73, 1}, "683dbaaa"));
                        if (loopCountObj != null) {
                            String loopCountText = loopCountObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountText);
                            } catch (Exception ignored) {
                                //不是数字时按-1处理
                                loopCount = -1;
                            }
                        }
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + name + XorCipher.xorToString(new byte[]{}, "") + dailyLimit + XorCipher.xorToString(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RewardedVideoAd adsRewarded = null;
                    if (TextUtils.equals(name,XorCipher.xorToString(new byte[]{92, 3, 64}, "1b8f4416"))) {
                        adsRewarded = new SdkRewardedAdapter(AppHelper.getContext(),name);
                        adsRewarded.setDailyLimit(dailyLimit);
                        adsRewarded.setLoopCount(loopCount);
                        adsRewarded.setRewardedListener(internalRewardedListener);
                        rewardedVideoAds.add(adsRewarded);
                    } else if (TextUtils.equals(name, XorCipher.xorToString(new byte[]{14, 80, 16, 84}, "c9c71923"))) {
                        adsRewarded = new MiscRewardedAdapter(AppHelper.getContext(),name);
                        adsRewarded.setDailyLimit(dailyLimit);
                        adsRewarded.setLoopCount(loopCount);
                        adsRewarded.setRewardedListener(internalRewardedListener);
                        rewardedVideoAds.add(adsRewarded);
                    } else {
                        adsRewarded = new SdkRewardedAdapter(AppHelper.getContext(),name);
                        adsRewarded.setDailyLimit(dailyLimit);
                        adsRewarded.setLoopCount(loopCount);
                        adsRewarded.setRewardedListener(internalRewardedListener);
                        rewardedVideoAds.add(adsRewarded);
                    }
                }
            } else {
                rewardedVideoAds.clear();
                // The empty-array fallback builds its default adapter in the same way as init.
                RewardedVideoAd yodoRef = new SdkRewardedAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{14, 0, 77}, "ca5ffcf8"));
                yodoRef.setRewardedListener(internalRewardedListener);
                rewardedVideoAds.add(yodoRef);
            }
        } catch (Exception e) {
            rewardedVideoAds.clear();
            // As in the map version, a failure while building replaces the whole list with one
            // default adapter.
            RewardedVideoAd yodoRef = new SdkRewardedAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{93, 3, 27}, "0bc6a67a"));
            yodoRef.setRewardedListener(internalRewardedListener);
            rewardedVideoAds.add(yodoRef);
        }

        // Same new-day pass as the map version, applied to the freshly built rewarded list.
        boolean today = isNewDay();
        if (today) {
            if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
                for (int i = 0; i < rewardedVideoAds.size(); i++) {
                    rewardedVideoAds.get(i).onNewDay();
                }
            }
        }
    }


    //parse为空的时候要取代码里配置
    public void setAdsInterstitialPriority(JSONArray sortList) {
        // Rebuilds the interstitial list from a JSONArray in the same way setSdkPriority rebuilds
        // the rewarded list; only the adapter types and the listener differ.
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            if (sortList != null && sortList.length() > 0) {
                interstitialAds.clear();
                for (int i = 0; i < sortList.length(); i++) {
                    JSONObject item = sortList.optJSONObject(i);
                    // Kept when the element is not a JSON object or its name value is not a
                    // String.
                    String name = XorCipher.xorToString(new byte[]{85, 2, 79}, "8c7915c8");
                    int dailyLimit = -1;
                    int loopCount = -1;
                    try {
                        name = (String) item.opt(XorCipher.xorToString(new byte[]{69, 90, 18, 94, 7}, "13f2b465"));
                        Object dailyLimitObj = item.opt(XorCipher.xorToString(new byte[]{90, 12, 0, 0}, "9cde744f"));
                        if (dailyLimitObj != null) {
                            String dailyLimitText = dailyLimitObj.toString();
                            try {
                                dailyLimit = (int) Double.parseDouble(dailyLimitText);
                            } catch (Exception ignored) {
                                //不是数字时按-1处理
                                dailyLimit = -1;
                            }
                        }
                        Object loopCountObj = item.opt(XorCipher.xorToString(new byte[]{75, 95, 24, 93}, "86b8cf4c"));
                        if (loopCountObj != null) {
                            String loopCountText = loopCountObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountText);
                            } catch (Exception ignored) {
                                //不是数字时按-1处理
                                loopCount = -1;
                            }
                        }
                        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + name + XorCipher.xorToString(new byte[]{}, "") + dailyLimit + XorCipher.xorToString(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InterstitialAd interstitialAd = null;
                    // Entries whose name matches neither value also become SdkInterstitialAdapter,
                    // in the else branch.
                    if (TextUtils.equals(name, XorCipher.xorToString(new byte[]{8, 3, 72}, "eb07e30f"))) {
                        interstitialAd = new SdkInterstitialAdapter(AppHelper.getContext(),name);
                        interstitialAd.setDailyLimit(dailyLimit);
                        interstitialAd.setLoopCount(loopCount);
                        interstitialAd.setInterstitialListener(internalInterstitialListener);
                        interstitialAds.add(interstitialAd);
                    } else if (TextUtils.equals(name,  XorCipher.xorToString(new byte[]{8, 90, 71, 83}, "e340263f"))) {
                        interstitialAd = new MiscInterstitialAdapter(AppHelper.getContext(),name);
                        interstitialAd.setDailyLimit(dailyLimit);
                        interstitialAd.setLoopCount(loopCount);
                        interstitialAd.setInterstitialListener(internalInterstitialListener);
                        interstitialAds.add(interstitialAd);
                    } else {
                        interstitialAd = new SdkInterstitialAdapter(AppHelper.getContext(),name);
                        interstitialAd.setDailyLimit(dailyLimit);
                        interstitialAd.setLoopCount(loopCount);
                        interstitialAd.setInterstitialListener(internalInterstitialListener);
                        interstitialAds.add(interstitialAd);
                    }
                }
            } else {
                interstitialAds.clear();
                // An empty or null array gives one default interstitial adapter with no limits
                // set.
                InterstitialAd yodoRef = new SdkInterstitialAdapter(AppHelper.getContext(),XorCipher.xorToString(new byte[]{93, 89, 75}, "0836376b"));
                yodoRef.setInterstitialListener(internalInterstitialListener);
                interstitialAds.add(yodoRef);
            }
        } catch (Exception e) {
            interstitialAds.clear();
            // Any exception outside the per-entry try replaces the partly built list with this
            // single default adapter.
            InterstitialAd yodoRef = new SdkInterstitialAdapter(AppHelper.getContext(), XorCipher.xorToString(new byte[]{89, 85, 28}, "44d0d176"));
            yodoRef.setInterstitialListener(internalInterstitialListener);
            interstitialAds.add(yodoRef);
        }
        // When a new day is reported, onNewDay is sent to each interstitial adapter after the
        // rebuild.
        boolean today = isNewDay();
        if (today) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).onNewDay();
                }
            }
        }
    }


    /**
     * The place name is used only when the list is empty and the call is handed to
     * RewardedAdManager. Otherwise it plays no part in the result.
     */
    public boolean hasRewardedVideo(String strPlaceName) {
        boolean hasRewardedVideo = false;
        if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            for (int i = 0; i < rewardedVideoAds.size(); i++) {
                // Once one adapter reports ready, the flag stays true for the rest of the loop, so
                // the result is true if any adapter is ready. Daily limits and loop counts are not
                // consulted here.
                if (rewardedVideoAds.get(i).isVideoReady() || hasRewardedVideo) {
                    hasRewardedVideo = true;
                } else
                    hasRewardedVideo = false;
            }
        } else
            hasRewardedVideo = RewardedAdManager.getInstance().hasRewardedVideo(strPlaceName);
        return hasRewardedVideo;
    }

    /**
     * Picks one adapter to show, then decides whether the loop cycle has ended and, if so, resets
     * every loop count.
     */
    public void showRewardedVideo(String strPlaceName) {
        if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            boolean isShowVideo = false;
            boolean isCycleEnd = false;
            //只有1个sdk
            if (rewardedVideoAds.size() == 1) {
                // With a single adapter only readiness is checked; canShowAd, the daily limit and
                // the loop count are not consulted.
                RewardedVideoAd ad = rewardedVideoAds.get(0);
                // A single adapter ends the cycle on every call, so its loop count is reset after
                // each show attempt.
                isCycleEnd = true;
                if (ad.isVideoReady()) {
                    ad.showVideoAd(strPlaceName);
                    isShowVideo = true;
                }

            }
            //超过1个sdk
            else {
                //循环广告列表
                for (int i = 0; i < rewardedVideoAds.size(); i++) {
                    // Adapters are tried in priority order, and the first one whose canShowAd is
                    // true is shown and ends the loop.
                    RewardedVideoAd ad = rewardedVideoAds.get(i);
                    // Showing the last adapter ends the cycle only when it is near its limit. A
                    // skipped adapter ends the cycle when it is not limited, or when it is the
                    // last one. Example with A, B: A cannot show but is limited, so the cycle goes
                    // on; B can show, is last and is near its limit, so B is shown and the cycle
                    // ends.
                    if (ad.canShowAd()) {
                        //开启新的循环
                        if (ad.isNearLimit() && i == rewardedVideoAds.size() - 1)
                            isCycleEnd = true;
                        ad.showVideoAd(strPlaceName);
                        isShowVideo = true;
                        break;
                    } else {
                        //开启新的循环
                        if (!ad.isLimited() || i == rewardedVideoAds.size() - 1)
                            isCycleEnd = true;
                    }
                }
            }


            // Reached when no adapter passed canShowAd, or when the single adapter was not ready.
            if (!isShowVideo)
                showRewardedVideoFallback(strPlaceName);
            // Cleared on every call, so the close-time reset follows only the most recent show
            // decision.
            rewardedCycleDone = false;
            // Loop counts are reset here, right after the show call, and again by
            // resetRewardedLoopCounts when the shown ad closes.
            if (isCycleEnd) {
                //结束循环
                rewardedCycleDone = true;
                for (int i = 0; i < rewardedVideoAds.size(); i++) {
                    RewardedVideoAd ad = rewardedVideoAds.get(i);
                    ad.resetLoopCount();
                }
            }
        } else {
            // With no adapters configured, the request goes straight to RewardedAdManager.
            RewardedAdManager.getInstance().showRewardedVideo(strPlaceName);
        }

    }

    /**
     * Second pass that ignores canShowAd and limits. It shows the first adapter in priority order
     * that reports ready.
     */
    private void showRewardedVideoFallback(String strPlaceName) {
        boolean isShowing = false;
        if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            for (int i = 0; i < rewardedVideoAds.size(); i++) {
                RewardedVideoAd ad = rewardedVideoAds.get(i);
                if (ad.isVideoReady()) {
                    ad.showVideoAd(strPlaceName);
                    isShowing = true;
                    break;
                }
            }
        }
        if (!isShowing) {
            // Final fallback when no adapter in the list is ready, or the list is empty.
            RewardedAdManager.getInstance().showRewardedVideo(strPlaceName);
        }
    }


    /**
     * As with hasRewardedVideo, the result is true when any interstitial adapter is ready, and the
     * place name matters only for MaxInterstitialManager.
     */
    public boolean hasInterstitialAd(String strPlaceName) {
        boolean hasInterstitialAd = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                // The OR with the flag keeps an earlier true from being overwritten by a later
                // adapter that is not ready.
                if (interstitialAds.get(i).isAdReady() || hasInterstitialAd) {
                    hasInterstitialAd = true;
                } else
                    hasInterstitialAd = false;
            }
        } else
            hasInterstitialAd = MaxInterstitialManager.getInstance().hasInterstitialAd(strPlaceName);
        return hasInterstitialAd;
    }

    /**
     * Same selection and cycle rules as showRewardedVideo, using isAdReady and showAd.
     */
    public void showInterstitialAd(String strPlaceName) {
        if (interstitialAds != null && interstitialAds.size() > 0) {
            boolean isShowInterstitial = false;
            boolean isCycleEnd = false;
            // One adapter: readiness alone decides, and the cycle always ends, so its loop count
            // is reset on every call.
            if (interstitialAds.size() == 1) {
                InterstitialAd ad = interstitialAds.get(0);
                isCycleEnd = true;
                if (ad.isAdReady()) {
                    ad.showAd(strPlaceName);
                    isShowInterstitial = true;
                }

            } else {//循环广告列表
                for (int i = 0; i < interstitialAds.size(); i++) {
                    InterstitialAd ad = interstitialAds.get(i);
                    // A showable last adapter ends the cycle only if isNearLimit is true. A
                    // skipped adapter ends it if it is not limited or if it is the last one.
                    if (ad.canShowAd()) {
                        //开启新的循环
                        if (ad.isNearLimit() && i == interstitialAds.size() - 1)
                            isCycleEnd = true;
                        ad.showAd(strPlaceName);
                        isShowInterstitial = true;
                        break;
                    } else {
                        //开启新的循环
                        if (!ad.isLimited() || i == interstitialAds.size() - 1)
                            isCycleEnd = true;
                    }
                }
            }

            // Used when no adapter passed canShowAd; it tries any ready adapter before
            // MaxInterstitialManager.
            if (!isShowInterstitial)
                showInterstitialFallback(strPlaceName);
            // Reset on every call, so only the latest call decides whether the next close resets
            // the counts again.
            interstitialCycleDone = false;
            if (isCycleEnd) {
                //结束循环
                interstitialCycleDone = true;
                for (int i = 0; i < interstitialAds.size(); i++) {
                    InterstitialAd ad = interstitialAds.get(i);
                    ad.resetLoopCount();
                }
            }
        } else
            MaxInterstitialManager.getInstance().showInterstitialAd(strPlaceName);
    }

    /**
     * Ignores limits and shows the first ready interstitial in priority order.
     */
    private void showInterstitialFallback(String strPlaceName) {
        boolean isShowing = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd ad = interstitialAds.get(i);
                if (ad.isAdReady()) {
                    ad.showAd(strPlaceName);
                    isShowing = true;
                    break;
                }
            }
        }
        if (!isShowing) {
            // Used when no listed interstitial is ready.
            MaxInterstitialManager.getInstance().showInterstitialAd(strPlaceName);
        }
    }


    /**
     * Called from the rewarded close callback. It does nothing unless the last showRewardedVideo
     * call ended a cycle.
     */
    private void resetRewardedLoopCounts() {
        if (rewardedCycleDone) {
            if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
                for (int i = 0; i < rewardedVideoAds.size(); i++) {
                    RewardedVideoAd ad = rewardedVideoAds.get(i);
                    ad.resetLoopCount();
                }
            }
        }
    }


    /**
     * Interstitial counterpart, called from the interstitial close callback and gated by
     * interstitialCycleDone.
     */
    private void resetInterstitialLoopCounts() {
        if (interstitialCycleDone) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    InterstitialAd ad = interstitialAds.get(i);
                    ad.resetLoopCount();
                }
            }
        }
    }

    /**
     * Thin wrapper over AppHelper, consulted only at the end of each priority rebuild to decide
     * whether to send onNewDay.
     */
    private boolean isNewDay() {
        return AppHelper.getIsNewDay();
    }
}
