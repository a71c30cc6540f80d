/*
 * Exposes static entry points that a Unity game calls to drive RXSDK ads: splash, banner, native,
 * floating icon, native icon, rewarded video and interstitial, each addressed by a unit id string.
 * For most kinds the caller registers a bridge listener with the matching setRX...Listener method,
 * then calls load...; the SDK success callback stores the loaded ad in a per-kind
 * ConcurrentHashMap, and later show, hide and isReady calls look it up there. SDK callbacks are
 * forwarded to the bridge listener, with the RXAdInfo flattened to a string by getAdInfoString and
 * errors reduced to their message. Banner and native ads are not cached: their show methods load a
 * fresh ad and render it into a FrameLayout placed on the activity's root layout through
 * mainHandler. The banner also reschedules itself through bannerRefreshTask. The listener is read
 * when a load or show starts, so a listener registered afterwards does not receive that request's
 * callbacks.
 */
package com.alrebex.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrebex.RXError;
import com.alrebex.RXSDK;
import com.alrebex.SdkHolder;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.banner.RXBannerAd;
import com.alrebex.out.banner.RXBannerEventListener;
import com.alrebex.out.flowicon.FlowConfig;
import com.alrebex.out.flowicon.RXFlowIconAd;
import com.alrebex.out.flowicon.RXFlowIconEventListener;
import com.alrebex.out.interstitial.RXInterstitialAd;
import com.alrebex.out.interstitial.RXInterstitialEventListener;
import com.alrebex.out.nativead.RXNativeAd;
import com.alrebex.out.nativead.RXNativeEventListener;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.nativeicon.RXNativeIconEventListener;
import com.alrebex.out.reward.RXRewardVideoAd;
import com.alrebex.out.reward.RXRewardVideoEventListener;
import com.alrebex.out.splash.RXSplashAd;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static state and static methods, so every caller shares the same ad maps, containers
 * and refresh task.
 */
public final class RXSDKBridge {
    /**
     * Prefix for every log line written here, which makes the whole bridge's output filterable
     * under one tag.
     */
    private static final String logTag = "RXSDKBridge";

    /** native part **/

    @SuppressLint("StaticFieldLeak")
    private static FrameLayout nativeContainer;

    /** banner part **/

    @SuppressLint("StaticFieldLeak")
    private static FrameLayout bannerContainer;

    /** 广告引用 **/

    private static final Map<String, RXSplashAd> splashAds = new ConcurrentHashMap<>();

    /**
     * Loaded floating-icon ads by unit id, filled by loadFlowIcon and never removed by this class,
     * so hide, dismiss and show keep finding the same ad until a new load replaces it.
     */
    private static final Map<String, RXFlowIconAd> flowIconAds = new ConcurrentHashMap<>();

    /**
     * Loaded native-icon ads by unit id, filled by loadNativeIcon and read by callNativeIconClick
     * and getNativeIconResource.
     */
    private static final Map<String, RXNativeIconAd> nativeIconAds = new ConcurrentHashMap<>();

    /**
     * Loaded rewarded videos by unit id; showRewardVideo's event listener removes the entry once
     * the video shows or fails to show, so each loaded video is shown at most once.
     */
    private static final Map<String, RXRewardVideoAd> rewardVideoAds = new ConcurrentHashMap<>();

    /**
     * Loaded interstitials by unit id, removed on show or show failure in the same way as rewarded
     * videos.
     */
    private static final Map<String, RXInterstitialAd> interstitialAds = new ConcurrentHashMap<>();

    /**
     * Bridge listeners by unit id for each ad kind; each setter overwrites the previous listener
     * for that unit, so there is at most one per unit and kind.
     */
    private static final Map<String, RXBridgeSplashListener> splashListeners = new ConcurrentHashMap<>();

    private static final Map<String, RXBridgeBannerListener> bannerListeners = new ConcurrentHashMap<>();

    private static final Map<String, RXBridgeNativeListener> nativeListeners = new ConcurrentHashMap<>();

    private static final Map<String, RXBridgeFlowIconListener> flowIconListeners = new ConcurrentHashMap<>();

    private static final Map<String, RXBridgeNativeIconListener> nativeIconListeners = new ConcurrentHashMap<>();

    private static final Map<String, RXBridgeRewardVideoListener> rewardVideoListeners = new ConcurrentHashMap<>();

    private static final Map<String, RXBridgeInterstitialListener> interstitialListeners = new ConcurrentHashMap<>();

    /**
     * Shared SDK ad factory, created lazily by getSdkAd and used by the splash, flow icon,
     * interstitial, rewarded video and native icon loads.
     */
    private static RXSdkAd sdkAd = null;

    /**
     * Bound to the main looper so that view work and banner refresh timing run on the UI thread no
     * matter which thread the caller or the SDK callback uses.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The pending banner refresh; showBanner replaces it, and the banner callbacks schedule or
     * cancel it on mainHandler.
     */
    private static Runnable bannerRefreshTask = null;

    /**
     * Returns false when no splash for this unit was ever loaded successfully, otherwise whatever
     * the stored ad reports.
     */
    public static boolean isSplashReady(String unitId) {
        RXSplashAd ad = splashAds.get(unitId);
        if (ad == null) {
            return false;
        }
        return ad.isReady();
    }

    /**
     * False both before any successful load and after a show or show failure, because those
     * callbacks remove the map entry.
     */
    public static boolean isInterstitialReady(String unitId) {
        RXInterstitialAd ad = interstitialAds.get(unitId);
        if (ad == null) {
            return false;
        }
        return ad.isReady();
    }

    /**
     * Same lookup as the interstitial check; a video that has been shown once no longer counts as
     * ready, even if the SDK object would say so.
     */
    public static boolean isRewardVideoReady(String unitId) {
        RXRewardVideoAd ad = rewardVideoAds.get(unitId);
        if (ad == null) {
            return false;
        }
        return ad.isReady();
    }

    /**
     * Prefers Unity's current activity and falls back to the activity kept by SdkHolder; returns
     * null when neither is available, and every caller then logs and gives up.
     */
    private static Activity findActivity() {
        Activity activity = null;
        // Catching Error as well as Exception covers a failure while touching UnityPlayer itself,
        // such as the class being absent at runtime, so the SdkHolder fallback is still tried.
        try {
            Activity unityActivity = UnityPlayer.currentActivity;
            if (unityActivity != null) {
                activity = unityActivity;
            }
            if (activity == null && SdkHolder.getInstance().getActivity() != null) {
                activity = SdkHolder.getInstance().getActivity();
            }
        } catch (Exception e) {
            if (activity == null && SdkHolder.getInstance().getActivity() != null) {
                activity = SdkHolder.getInstance().getActivity();
            }
        } catch (Error e) {
            if (activity == null && SdkHolder.getInstance().getActivity() != null) {
                activity = SdkHolder.getInstance().getActivity();
            }
        }
        return activity;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each create a factory;
     * later calls return the same instance.
     */
    private static synchronized RXSdkAd getSdkAd() {
        if (sdkAd == null) {
            sdkAd = RXSDK.INSTANCE.createRXSdkAd();
        }
        return sdkAd;
    }

    /**
     * The listener is called without a null check in both callbacks, so callers have to pass a
     * non-null one.
     */
    public static void init(String media, RXBridgeInitListener listener) {
        RXSDK.INSTANCE.init(media, new RXSDK.RXSDKInitListener() {
            @Override
            public void onSDKInitSuccess() {
                Log.i(logTag, "RXSDK init success");
                listener.onSDKInitSuccess();
            }

            @Override
            public void onSDKInitFailure(@Nullable RXError error) {
                // The SDK may report failure with a null error; the bridge still hands a non-null
                // message string to the listener.
                String msg = "init fail, no error msg";
                if (error != null) {
                    msg = error.getMsg();
                }
                Log.i(logTag, "RXSDK init fail, error " + msg);
                listener.onSDKInitFailure(msg);
            }
        });
    }

    /**
     * Logs and does nothing when the flow icon has not been loaded; the map entry stays, so
     * showFlowIcon can display the same ad again later.
     */
    public static void hideFlowIcon(String unitId) {
        RXFlowIconAd ad = flowIconAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK flowicon has not been loaded, please load first");
            return;
        }
        ad.hide();
    }

    /**
     * Like hideFlowIcon, this leaves the ad in flowIconAds; only a new loadFlowIcon for the same
     * unit replaces it.
     */
    public static void dismissFlowIcon(String unitId) {
        RXFlowIconAd ad = flowIconAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK flowicon has not been loaded, please load first");
            return;
        }
        ad.dismiss();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so neither unitId nor listener may be null
     * here or in the other setters; to change a listener, register a new one before the next load
     * or show.
     */
    public static void setRXSplashListener(String unitId, RXBridgeSplashListener listener) {
        splashListeners.put(unitId, listener);
    }

    public static void setRXBannerListener(String unitId, RXBridgeBannerListener listener) {
        bannerListeners.put(unitId, listener);
    }

    public static void setRXNativeListener(String unitId, RXBridgeNativeListener listener) {
        nativeListeners.put(unitId, listener);
    }

    public static void setRXFlowIconListener(String unitId, RXBridgeFlowIconListener listener) {
        flowIconListeners.put(unitId, listener);
    }

    public static void setRXNativeIconListener(String unitId, RXBridgeNativeIconListener listener) {
        nativeIconListeners.put(unitId, listener);
    }

    public static void setRXRewardVideoListener(String unitId, RXBridgeRewardVideoListener listener) {
        rewardVideoListeners.put(unitId, listener);
    }

    public static void setRXInterstitialListener(String unitId, RXBridgeInterstitialListener listener) {
        interstitialListeners.put(unitId, listener);
    }

    /**
     * The timeout goes straight to the SDK; the trailing 0.0 is passed unchanged on every load
     * call in this class.
     */
    public static void loadSplash(String unitId, int timeout) {
        // Read once before the load, so the callbacks below use this listener even if a different
        // one is registered while the load runs.
        RXBridgeSplashListener listener = splashListeners.get(unitId);
        getSdkAd().loadSplash(unitId, timeout, 0.0, new RXSdkAd.RXSplashAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXSplashAd splashAd) {
                Log.i(logTag, "RXSDK splash load success");
                // Stored before the listener is notified, so a success handler can immediately
                // call isSplashReady or showSplash for this unit.
                splashAds.put(unitId, splashAd);
                if (listener != null) {
                    listener.success(adInfo.getAdInfoString());
                }
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                // Failure and timeout leave splashAds untouched, so a splash from an earlier
                // successful load for this unit remains available.
                Log.i(logTag, "RXSDK splash load fail, error " + error);
                if (listener != null) {
                    listener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void timeout(@NonNull RXAdInfo adInfo) {
                Log.i(logTag, "RXSDK splash load timeout");
                if (listener != null) {
                    listener.timeout(adInfo.getAdInfoString());
                }
            }
        });
    }

    /**
     * Package-private access to the registered splash listener for code in this package; it
     * returns null when none was registered.
     */
    static RXBridgeSplashListener getSplashListener(String unitId) {
        return splashListeners.get(unitId);
    }

    /**
     * Returns null until loadSplash has succeeded for this unit.
     */
    static RXSplashAd getSplashAd(String unitId) {
        return splashAds.get(unitId);
    }

    /**
     * Unlike splash, flow icon loading takes no timeout, and a failure reports only the message of
     * the single RXError.
     */
    public static void loadFlowIcon(String unitId) {
        RXBridgeFlowIconListener listener = flowIconListeners.get(unitId);
        getSdkAd().loadFlowIcon(unitId, new RXSdkAd.RXFlowIconAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXFlowIconAd rxFlowIconAd) {
                Log.i(logTag, "RXSDK flowicon load success");
                // Replaces any earlier flow icon for this unit; the old one is no longer reachable
                // through the bridge.
                flowIconAds.put(unitId, rxFlowIconAd);
                if (listener != null) {
                    listener.success(adInfo.getAdInfoString());
                }
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK flowicon load fail, error " + error);
                if (listener != null) {
                    listener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
            }
        });
    }

    /**
     * The interstitial stored on success is consumed by showInterstitial, so every display needs
     * its own load.
     */
    public static void loadInterstitial(String unitId) {
        RXBridgeInterstitialListener listener = interstitialListeners.get(unitId);
        getSdkAd().loadInterstitial(unitId, 0.0, new RXSdkAd.RXInterstitialAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXInterstitialAd rxInterstitialAd) {
                Log.i(logTag, "RXSDK interstitial load success");
                interstitialAds.put(unitId, rxInterstitialAd);
                if (listener != null) {
                    listener.success(adInfo.getAdInfoString());
                }
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK interstitial load fail, error " + error);
                if (listener != null) {
                    listener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
            }
        });
    }

    /**
     * Mirrors loadInterstitial; the ad stored on success stays available until showRewardVideo's
     * callbacks remove it.
     */
    public static void loadRewardVideo(String unitId) {
        RXBridgeRewardVideoListener listener = rewardVideoListeners.get(unitId);
        getSdkAd().loadRewardVideo(unitId, 0.0, new RXSdkAd.RXRewardVideoAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXRewardVideoAd rewardVideoAd) {
                Log.i(logTag, "RXSDK reward video load success");
                rewardVideoAds.put(unitId, rewardVideoAd);
                if (listener != null) {
                    listener.success(adInfo.getAdInfoString());
                }
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK reward video load fail, error " + error);
                if (listener != null) {
                    listener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
            }
        });
    }

    /**
     * A loaded native icon is used through callNativeIconClick and getNativeIconResource; nothing
     * here removes it.
     */
    public static void loadNativeIcon(String unitId) {
        RXBridgeNativeIconListener listener = nativeIconListeners.get(unitId);
        getSdkAd().loadNativeIcon(unitId, new RXSdkAd.RXNativeIconAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXNativeIconAd rxNativeIconAd) {
                Log.i(logTag, "RXSDK native icon on load success");
                nativeIconAds.put(unitId, rxNativeIconAd);
                if (listener != null) {
                    listener.success(adInfo.getAdInfoString());
                }
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK native icon on load fail, error: " + error);
                if (listener != null) {
                    listener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
            }
        });
    }

    /**
     * Removes the ad view and then detaches the container from its parent but keeps the object, so
     * showNativeContainer can attach it again. View calls like these have to run on the main
     * thread, which is why destroyNative posts this method.
     */
    private static void clearNativeView() {
        nativeContainer.removeAllViews();
        ViewGroup parent = (ViewGroup) nativeContainer.getParent();
        if (parent != null) {
            parent.removeView(nativeContainer);
        }
    }

    /**
     * Only empties the banner container; it stays attached at its position, so the next banner
     * appears in the same place.
     */
    private static void clearBannerView() {
        bannerContainer.removeAllViews();
    }

    /**
     * Returns when no native ad has ever been shown, because the container is only created in
     * showNativeContainer.
     */
    public static void destroyNative() {
        if (nativeContainer == null) {
            return;
        }
        // Posting to the same main-thread queue as attachNativeView means a clear requested before
        // an attach also runs before it.
        mainHandler.post(RXSDKBridge::clearNativeView);
    }

    /**
     * The order matters: the container attach is queued first, any pending refresh is cancelled,
     * and only then is a new refresh task built that captures these same arguments. The task is
     * never run from here; the banner callbacks schedule it refreshTime milliseconds later, so
     * refreshTime 30000 re-runs showBanner about 30 seconds after the banner shows or fails.
     */
    public static void showBanner(String unitId, int position, int width, int height, long refreshTime) {
        prepareBannerContainer(position, width, height);

        mainHandler.removeCallbacks(bannerRefreshTask);
        bannerRefreshTask = () -> refreshBanner(unitId, position, width, height, refreshTime);

        loadBannerAd(unitId, refreshTime);
    }

    /**
     * Runs from bannerRefreshTask on the main thread; it stops once there is no container, such as
     * when no activity was ever found.
     */
    private static void refreshBanner(String unitId, int position, int width, int height, long refreshTime) {
        if (bannerContainer == null) {
            return;
        }

        // The clear is queued after the current message, so the old banner view is removed before
        // any new view from the reload can be added.
        mainHandler.post(RXSDKBridge::clearBannerView);

        // Reuses the existing container, because prepareBannerContainer returns early once it is
        // set, and starts a fresh load with the same unit, position, size and interval.
        showBanner(unitId, position, width, height, refreshTime);
    }

    /**
     * Creates a new SDK factory on every banner load instead of using getSdkAd, and loads against
     * the application context held by SdkHolder.
     */
    private static void loadBannerAd(String unitId, long refreshTime) {
        RXBridgeBannerListener bannerListener = bannerListeners.get(unitId);
        RXSDK.INSTANCE.createRXSdkAd().loadBanner(SdkHolder.getInstance().getContext(), unitId, 0.0, new RXSdkAd.RXBannerAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull RXBannerAd bannerAd) {
                Log.i(logTag, "RXSDK banner on load success");
                // The event callbacks forward the adInfo from this load result to the bridge
                // listener rather than the rxAdInfo each event passes in.
                bannerAd.setRXBannerListener(new RXBannerEventListener() {
                    @Override
                    public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK banner on ad click");
                        if (bannerListener != null) {
                            bannerListener.onAdClick(adInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK banner on ad show");
                        // A shown banner schedules the next refresh, which keeps the banner
                        // rotating every refreshTime milliseconds while it stays up.
                        mainHandler.postDelayed(bannerRefreshTask, refreshTime);
                        if (bannerListener != null) {
                            bannerListener.onAdShow(adInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK banner on ad close");
                        // Closing cancels the pending refresh, so a closed banner stays gone until
                        // showBanner is called again.
                        mainHandler.removeCallbacks(bannerRefreshTask);
                        if (bannerListener != null) {
                            bannerListener.onAdClose(adInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onRenderSuccess(@NonNull View rxAdView) {
                        Log.i(logTag, "RXSDK banner on render success");
                        // The container is null when no activity was found, in which case the
                        // rendered view is not placed anywhere.
                        if (bannerContainer != null) {
                            bannerContainer.addView(rxAdView);
                        }
                        if (bannerListener != null) {
                            bannerListener.onRenderSuccess();
                        }
                    }

                    @Override
                    public void onRenderFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        Log.i(logTag, "RXSDK banner on render fail, error: " + error.getMsg());
                        // A render failure retries after the same interval as a normal refresh
                        // instead of stopping the banner.
                        mainHandler.postDelayed(bannerRefreshTask, refreshTime);
                        if (bannerListener != null) {
                            bannerListener.onRenderFail(adInfo.getAdInfoString(), error.getMsg());
                        }
                    }
                });

                if (bannerListener != null) {
                    bannerListener.success(adInfo.getAdInfoString());
                }
                // Rendering is posted to the main thread; the view it produces arrives through
                // onRenderSuccess and is added to the container there.
                mainHandler.post(() -> bannerAd.render());
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK banner on load error " + error);
                // A load failure also schedules a retry, so a unit that keeps failing is retried
                // every refreshTime milliseconds.
                mainHandler.postDelayed(bannerRefreshTask, refreshTime);
                if (bannerListener != null) {
                    bannerListener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
            }
        });
    }

    /**
     * Adds the banner container to the first child of the activity's content view, which is
     * expected to be a ViewGroup, and centres it horizontally. For a root layout 1080 wide with a
     * banner 720 wide, x = (1080 - 720) / 2 = 180; at the bottom with root height 2340 and banner
     * height 150, y = 2190.
     */
    private static void attachBannerView(Activity activity, int width, int height, int position) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup realView = (ViewGroup) contentView.getChildAt(0);
        // The container is created with the context from SdkHolder, not with the activity passed
        // in.
        bannerContainer = new FrameLayout(SdkHolder.getInstance().getContext());
        float x = (realView.getWidth() - width) / 2.0f;
        float y;
        // position 0 places the banner at the top, anything else at the bottom
        if (position == 0) {
            y = 0;
        } else {
            y = realView.getHeight() - height;
        }
        bannerContainer.setX(x);
        bannerContainer.setY(y);
        realView.addView(bannerContainer, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Only the first call positions the container: once bannerContainer exists, the position,
     * width and height of later calls are ignored, so a banner keeps its first placement.
     */
    private static void prepareBannerContainer(int position, int width, int height) {
        if (bannerContainer != null) {
            return;
        }

        Activity activity = findActivity();
        if (activity == null) {
            Log.i(logTag, "RXSDK banner on load error: find no target activity");
            return;
        }

        // The attach, and with it the assignment of bannerContainer, happens later on the main
        // thread, not before this method returns.
        mainHandler.post(() -> attachBannerView(activity, width, height, position));
    }

    /**
     * Loads a fresh native ad on each call with its own SDK factory; the view goes into a
     * container of the given size placed at pixel offsets x and y in the root layout.
     */
    public static void showNative(String unitId, int width, int height, int x, int y) {
        RXBridgeNativeListener nativeListener = nativeListeners.get(unitId);
        RXSDK.INSTANCE.createRXSdkAd().loadNative(SdkHolder.getInstance().getContext(), unitId, 1, 0.0, new RXSdkAd.RXNativeAdListener() {
            @Override
            public void success(@NonNull RXAdInfo adInfo, @NonNull List<? extends RXNativeAd> nativeAdList) {
                Log.i(logTag, "RXSDK native on load success");
                // Prepares the container before the ad renders, so onRenderSuccess has somewhere
                // to put the view.
                showNativeContainer(width, height, x, y);
                // Only the first ad of the result is used, so the list must not be empty.
                RXNativeAd nativeAd = nativeAdList.get(0);
                nativeAd.setRXNativeListener(new RXNativeEventListener() {
                    @Override
                    public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK native on click");
                        if (nativeListener != null) {
                            nativeListener.onAdClick(adInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK native on show");
                        if (nativeListener != null) {
                            nativeListener.onAdShow(adInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK native on close");
                        // Closing or failing to render removes the container from the screen; the
                        // next showNative attaches it again.
                        destroyNative();
                        if (nativeListener != null) {
                            nativeListener.onAdClose(adInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onRenderSuccess(@NonNull View rxAdView) {
                        Log.i(logTag, "RXSDK native on render success");
                        // The rendered view is handed to the main thread, and showNativeView then
                        // queues the actual add on the container.
                        mainHandler.post(() -> showNativeView(rxAdView));
                        if (nativeListener != null) {
                            nativeListener.onRenderSuccess();
                        }
                    }

                    @Override
                    public void onRenderFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        Log.i(logTag, "RXSDK native on render fail");
                        destroyNative();
                        if (nativeListener != null) {
                            nativeListener.onRenderFail(adInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    private static void showNativeView(View nativeAdView) {
                        if (nativeContainer != null) {
                            Log.i(logTag, "RXSDK native on add view");
                            // View.post on a container that is not attached yet holds the task
                            // until the container is attached, so the ad view is added after
                            // attachNativeView has run.
                            nativeContainer.post(() -> addNativeViewToContainer(nativeAdView));
                        }
                    }

                    private static void addNativeViewToContainer(View nativeAdView) {
                        // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the ad fills
                        // the container sized in attachNativeView.
                        nativeContainer.addView(nativeAdView, -1, -1);
                    }
                });

                if (nativeListener != null) {
                    nativeListener.success(adInfo.getAdInfoString());
                }
                mainHandler.post(() -> renderNative(nativeAd));
            }

            @Override
            public void failure(@NonNull RXAdInfo adInfo, @NonNull List<RXError> errorList) {
                Log.i(logTag, "RXSDK native on load fail");
                if (nativeListener != null) {
                    // Only the first error's message is forwarded, or an empty string when the SDK
                    // reports no errors.
                    nativeListener.failure(adInfo.getAdInfoString(), errorList.size() > 0 ? errorList.get(0).getMsg() : "");
                }
            }

            // Called through mainHandler, so render runs on the main thread after the listener's
            // success callback.
            private static void renderNative(RXNativeAd nativeAd) {
                nativeAd.render();
            }
        });
    }

    /**
     * x and y are absolute pixel offsets inside the root layout, not gravity or margins; the
     * container is sized exactly width by height.
     */
    private static void attachNativeView(Activity activity, int x, int y, int width, int height) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup realView = (ViewGroup) contentView.getChildAt(0);
        nativeContainer.setX(x);
        nativeContainer.setY(y);
        realView.addView(nativeContainer, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Destroying first queues the detach of any previous container ahead of the attach below,
     * since adding a view that still has a parent throws IllegalStateException.
     */
    private static void showNativeContainer(int width, int height, int x, int y) {
        destroyNative();

        Activity activity = findActivity();
        if (activity == null) {
            Log.i(logTag, "RXSDK native on load error: find no target activity");
            return;
        }

        // The container is created once and reused for every later native ad.
        if (nativeContainer == null) {
            nativeContainer = new FrameLayout(SdkHolder.getInstance().getContext());
        }

        mainHandler.post(() -> attachNativeView(activity, x, y, width, height));
    }

    /**
     * Needs a prior successful loadFlowIcon for this unit. Each call replaces the ad's
     * configuration: dragging is always on, and the status-bar flag comes from the caller.
     */
    public static void showFlowIcon(String unitId, boolean immersionStatusBar) {
        RXFlowIconAd ad = flowIconAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK flowicon has not been loaded, please load first");
            return;
        }

        RXBridgeFlowIconListener listener = flowIconListeners.get(unitId);
        ad.setFlowConfig(new FlowConfig.Builder()
                .setDragEnable(true)
                .setImmersionStatusBar(immersionStatusBar)
                .setFlowEventListener(new RXFlowIconEventListener() {
                    // Unlike the banner and native bridges, these callbacks forward the rxAdInfo
                    // of each event.
                    @Override
                    public void onCreated(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK flowicon on created");
                        if (listener != null) {
                            listener.onCreated(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onCreateError(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        Log.i(logTag, "RXSDK flowicon on created, error: " + error.getMsg());
                        if (listener != null) {
                            listener.onCreateError(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShow(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK flowicon on show");
                        if (listener != null) {
                            listener.onShow(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onShowFailure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        Log.i(logTag, "RXSDK flowicon on show fail, error: " + error.getMsg());
                        if (listener != null) {
                            listener.onShowFailure(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onClick(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK flowicon on click");
                        if (listener != null) {
                            listener.onClick(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onHide(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK flowicon on hide");
                        if (listener != null) {
                            listener.onHide(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onDismiss(@NonNull RXAdInfo rxAdInfo) {
                        Log.i(logTag, "RXSDK flowicon on dismiss");
                        if (listener != null) {
                            listener.onDismiss(rxAdInfo.getAdInfoString());
                        }
                    }
                }).build()
        );

        // The configuration above is applied even when no activity is found, in which case the
        // icon is simply not shown.
        Activity activity = findActivity();
        if (activity == null) {
            Log.i(logTag, "RXSDK flowicon on load error: find no target activity");
            return;
        }

        ad.show(activity);
    }

    /**
     * Installs a fresh event listener on every call before click, so the bridge listener
     * registered at this moment receives the events that follow.
     */
    public static void callNativeIconClick(String unitId) {
        RXBridgeNativeIconListener listener = nativeIconListeners.get(unitId);
        RXNativeIconAd ad = nativeIconAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK native icon is not ready, please load first");
            return;
        }

        ad.setRXNativeIconListener(new RXNativeIconEventListener() {
            @Override
            public void onAdShowSuccess(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK native icon on ad show success");
                if (listener != null) {
                    listener.onAdShowSuccess(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdShowFailure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK native icon on ad show fail, error: " + error);
                if (listener != null) {
                    listener.onAdShowFailure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK native icon on rewarded");
                if (listener != null) {
                    listener.onRewarded(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onRefresh(@NonNull RXAdInfo rxAdInfo, @NonNull String iconResource) {
                Log.i(logTag, "RXSDK native icon on refresh");
                if (listener != null) {
                    listener.onRefresh(rxAdInfo.getAdInfoString(), iconResource);
                }
            }

            @Override
            public void onClosed(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK native icon on closed");
                if (listener != null) {
                    listener.onClosed(rxAdInfo.getAdInfoString());
                }
            }
        });
        ad.click();
    }

    /**
     * Needs a prior successful load. The entry is removed from interstitialAds on show or show
     * failure, so a second call for the same load does nothing.
     */
    public static void showInterstitial(String unitId) {
        RXInterstitialAd ad = interstitialAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK interstitial has not been loaded, please load first!");
            return;
        }
        RXBridgeInterstitialListener listener = interstitialListeners.get(unitId);
        ad.setInterstitialEventListener(new RXInterstitialEventListener() {
            @Override
            public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK interstitial on ad show");
                if (listener != null) {
                    listener.onAdShow(rxAdInfo.getAdInfoString());
                }
                // Removing on show means isInterstitialReady turns false at once, and the game has
                // to load again before the next display.
                interstitialAds.remove(unitId);
            }

            @Override
            public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK interstitial on ad click");
                if (listener != null) {
                    listener.onAdClick(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK interstitial on ad close");
                if (listener != null) {
                    listener.onAdClose(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdShowFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK interstitial on ad show fail, error " + error);
                if (listener != null) {
                    listener.onAdShowFail(rxAdInfo.getAdInfoString(), error.getMsg());
                }
                interstitialAds.remove(unitId);
            }
        });

        // When the ad exists but is not ready it stays in the map, and only the log records that
        // show was skipped.
        if (ad.isReady()) {
            ad.show();
        } else {
            Log.i(logTag, "RXSDK interstitial is not ready, please try to load again!");
        }
    }

    /**
     * Follows the same rules as showInterstitial, and also forwards the reward callback.
     */
    public static void showRewardVideo(String unitId) {
        RXRewardVideoAd ad = rewardVideoAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK reward video has not been loaded, please load first!");
            return;
        }
        RXBridgeRewardVideoListener listener = rewardVideoListeners.get(unitId);
        ad.setRewardVideoEventListener(new RXRewardVideoEventListener() {
            @Override
            public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK reward video on ad show");
                if (listener != null) {
                    listener.onAdShow(rxAdInfo.getAdInfoString());
                }
                // The video is dropped from the map as soon as it shows, so rewards and close
                // still arrive through this listener, but another show for this load is ignored.
                rewardVideoAds.remove(unitId);
            }

            @Override
            public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK reward video on ad click");
                if (listener != null) {
                    listener.onAdClick(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK reward video on ad close");
                if (listener != null) {
                    listener.onAdClose(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdShowFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                Log.i(logTag, "RXSDK reward video on ad show fail, error " + error);
                if (listener != null) {
                    listener.onAdShowFail(rxAdInfo.getAdInfoString(), error.getMsg());
                }
                rewardVideoAds.remove(unitId);
            }

            @Override
            public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                Log.i(logTag, "RXSDK reward video on reward");
                if (listener != null) {
                    listener.onRewarded(rxAdInfo.getAdInfoString());
                }
            }
        });

        if (ad.isReady()) {
            ad.show();
        } else {
            Log.i(logTag, "RXSDK reward video is not ready, please try to load again!");
        }
    }

    /**
     * Starts RXSplashBridgeActivity from the activity held by SdkHolder, not from findActivity,
     * and does nothing when that activity is null. The launched activity receives the unit id
     * under the extra key unit_id.
     */
    public static void showSplash(String unitId) {
        Activity activity = SdkHolder.getInstance().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RXSplashBridgeActivity.class);
            intent.putExtra("unit_id", unitId);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns an empty string when no native icon has been loaded for the unit, otherwise the
     * resource string the ad reports.
     */
    public static String getNativeIconResource(String unitId) {
        RXNativeIconAd ad = nativeIconAds.get(unitId);
        if (ad == null) {
            Log.i(logTag, "RXSDK native icon is not ready, please load first");
            return "";
        }
        return ad.getIconResource();
    }
}
