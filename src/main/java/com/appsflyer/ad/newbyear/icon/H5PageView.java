/*
 * Shows a full-screen web ad: a coloured top bar with a close button and title sits above a
 * WebView that loads adData.url. For one iconUrl value the bar also carries a reward row driven by
 * a countdown. When the countdown finishes, the reward is marked ready and the H5Listener is told;
 * only after that do taps on the row reach onRewardClick. Close taps, and back presses with no web
 * history, report onClose. Owners restart the wait with resetCountdown and stop it with
 * cancelCountdown.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.xor.XorCipher;

import com.android.game.R;

public class H5PageView extends LinearLayout {

    /**
     * Events reported to the owner: onReward after each finished countdown, onRewardClick for each
     * tap on a ready reward row, and onClose for each close tap or back press the WebView cannot
     * consume.
     */
    public interface H5Listener {
        void onRewardClick();
        void onReward();
        void onClose();
    }
    H5Listener listener;
    private AdInfo adData;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView timerText;
    private CountDownTimer countDownTimer;
    /**
     * Gates reward-row taps. Only the countdown's onFinish sets it true, and resetCountdown clears
     * it.
     */
    private boolean rewardReady = false;

    public H5PageView(Context context) {
        super(context);
    }

    /**
     * adData must be non-null, because init reads its url, iconUrl and endTime at once. The
     * countdown starts here, but onFinish arrives later on the main thread, so a listener set
     * right after construction still receives onReward.
     */
    public H5PageView(Context context, AdInfo adData) {
        super(context);
        this.adData = adData;
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        // The bar is added before the WebView so the vertical layout puts it on top, and the
        // WebView's MATCH_PARENT height takes the rest.
        buildTopBar(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new WebView(context);

        addView(webView, params);
        webView.setWebViewClient(new WebViewClient() {

            // URLs with one of the matching prefixes are handed to an external app
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (!TextUtils.isEmpty(url) && (url.startsWith(XorCipher.xorToString(new byte[]{93, 82, 74, 9, 6, 23, 11, 24, 31}, "038bcc17"))
                            || url.startsWith(XorCipher.xorToString(new byte[]{91, 22, 66, 19, 75, 91, 27, 25, 67, 14, 87, 26, 22, 6, 91, 89, 84, 14, 83, 77, 91, 14, 89, 25}, "3b6c8a46"))
                            || url.startsWith(XorCipher.xorToString(new byte[]{90, 71, 76, 19, 3, 27, 31, 66, 94, 82, 65, 77, 94, 91, 95, 85, 94, 86, 22, 0, 86, 89, 31}, "238c9402"))
                    )
                    ) {
                        // Returning true stops the WebView from loading the URL itself. If
                        // startActivity throws, for example when no app handles the intent, the
                        // catch logs it and the URL falls through to normal loading.
                        Intent intent = new Intent(XorCipher.xorToString(new byte[]{7, 95, 7, 75, 11, 88, 86, 77, 15, 95, 23, 92, 10, 69, 28, 2, 5, 69, 10, 86, 10, 31, 100, 42, 35, 102}, "f1c9d12c"));
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Settings are applied before loadUrl, so the first load already runs with JavaScript and
        // DOM storage.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(adData.url);

        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN makes one back press act once rather than again on
                // release. With history, the press goes back a page and is consumed. Without
                // history, onClose is reported and false lets the event continue. Keys arrive here
                // only while the WebView has focus.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyClose();
                    }
                }
                return false;
            }
        });
    }

    private void buildTopBar(Context context) {
        int topBarHeight;
        // The bar is 153dp tall when iconUrl equals one decoded value and 63dp otherwise. The
        // reward row is placed at a 60dp offset.
        if (TextUtils.equals(adData.iconUrl, XorCipher.xorToString(new byte[]{86, 17, 20, 88, 16, 7, 8}, "7ad4edce"))) {
            topBarHeight = dpToPx(context, 153);
        } else {
            topBarHeight = dpToPx(context, 63);
        }
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
        RelativeLayout topBar = new RelativeLayout(context);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, which would
        // abort construction.
        topBar.setBackgroundColor(Color.parseColor(XorCipher.xorToString(new byte[]{70, 2, 121, 87, 113, 10, 34}, "e48f33c2")));
        addView(topBar, barParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.leftMargin = dpToPx(context, 10);
        closeParams.topMargin = dpToPx(context, 10);
        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageResource(R.drawable.xhgemtop1);
        closeBtn.setContentDescription(XorCipher.xorToString(new byte[]{38, 91, 11, 23, 93}, "e7dd8f0d"));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        topBar.addView(closeBtn, closeParams);

        RelativeLayout.LayoutParams appLuckParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appLuckParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        appLuckParams.topMargin = dpToPx(context, 15);
        TextView appLuck = new TextView(context);
        appLuck.setText(XorCipher.xorToString(new byte[]{119, 18, 17, 116, 16, 83, 8}, "6ba8e0cf"));
        appLuck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        appLuck.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        appLuck.setTextColor(Color.WHITE);
        appLuck.setGravity(Gravity.CENTER);
        topBar.addView(appLuck, appLuckParams);

        // The row is built, and the countdown started, only for this iconUrl. Otherwise
        // progressBar and timerText stay null, which the null checks in the timer and
        // resetCountdown allow for.
        if (TextUtils.equals(adData.iconUrl, XorCipher.xorToString(new byte[]{4, 17, 69, 14, 20, 6, 10}, "ea5baea4"))) {
            RelativeLayout.LayoutParams rewardVideoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rewardVideoLayoutParams.topMargin = dpToPx(context, 60);
            ConstraintLayout rewardVideoLayout = new ConstraintLayout(context);
            topBar.addView(rewardVideoLayout, rewardVideoLayoutParams);

            // Taps before the countdown ends are ignored. After it ends, each tap reports
            // onRewardClick until resetCountdown clears readiness.
            rewardVideoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardReady) {
                        notifyRewardClick();
                    }
                }
            });

            ConstraintLayout.LayoutParams rewardIconParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rewardIconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rewardIconParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            rewardIconParams.rightMargin = dpToPx(context, 10);
            ImageView rewardIcon = new ImageView(context);
            rewardIcon.setId(View.generateViewId());
            rewardIcon.setImageResource(R.drawable.xhgemtop3);
            rewardVideoLayout.addView(rewardIcon, rewardIconParams);

            // A MATCH_CONSTRAINT width stretches the bar from the parent's left edge plus 40dp to
            // the icon's left edge minus 10dp. Its top and bottom constraints centre it vertically
            // on the icon.
            ConstraintLayout.LayoutParams progressBarLayoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    dpToPx(context, 15));
            progressBarLayoutParams.leftMargin = dpToPx(context, 40);
            progressBarLayoutParams.rightMargin = dpToPx(context, 10);
            progressBarLayoutParams.topToTop = rewardIcon.getId();
            progressBarLayoutParams.bottomToBottom = rewardIcon.getId();
            progressBarLayoutParams.rightToLeft = rewardIcon.getId();
            progressBarLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            // endTime is treated as seconds, so the max is in milliseconds to match elapsed-time
            // progress: endTime 15 gives 15000. With endTime zero or below, the default max stays
            // and no countdown runs.
            if (adData.endTime > 0) {
                progressBar.setMax((int) (adData.endTime * 1000));
            }
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.xhgemprogress1, null));
            rewardVideoLayout.addView(progressBar, progressBarLayoutParams);

            ConstraintLayout.LayoutParams timerTextParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timerTextParams.leftToLeft = progressBar.getId();
            timerTextParams.rightToRight = progressBar.getId();
            timerTextParams.topToBottom = progressBar.getId();
            timerTextParams.topMargin = dpToPx(context, 10);
            timerText = new TextView(context);
            timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timerText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            timerText.setTextColor(Color.WHITE);
            timerText.setText(XorCipher.xorToString(new byte[]{52, 84, 67, 83, 20, 5, 67, 80, 8, 17}, "f142fac9") + adData.endTime + XorCipher.xorToString(new byte[]{21}, "f1d9400c"));
            rewardVideoLayout.addView(timerText, timerTextParams);

            startCountdown();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 63dp gives 94.5
     * + 0.5 = 95 px.
     */
    private int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Readiness is cleared first so taps stop reaching the listener. The old timer is cancelled so
     * two timers never drive the bar or both fire onReward. The bar is not zeroed here; the new
     * timer's first tick sets it near zero.
     */
    public void resetCountdown() {
        rewardReady = false;
        cancelCountdown();
        if (timerText != null) {
            timerText.setText(XorCipher.xorToString(new byte[]{51, 83, 17, 81, 71, 83, 17, 91, 15, 22}, "a6f05712") + adData.endTime + XorCipher.xorToString(new byte[]{66}, "136dfed0"));
        }
        startCountdown();
    }

    private void startCountdown() {
        if (adData.endTime > 0) {
            // Ticks every 50 ms and writes elapsed milliseconds as progress: with endTime 10 and
            // 7000 ms left, progress is 3000. With endTime zero or below no timer exists, so
            // readiness never becomes true.
            countDownTimer = new CountDownTimer(adData.endTime * 1000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int currentProgress = (int) (adData.endTime * 1000 - millisUntilFinished);
                    if (null != progressBar) {
                        progressBar.setProgress(currentProgress);
                    }
                }

                @Override
                public void onFinish() {
                    if (null != timerText) {
                        timerText.setText(XorCipher.xorToString(new byte[]{48, 0, 67, 5, 64, 0, 65, 3, 3, 23, 90, 1, 86}, "be4d2daf"));
                    }
                    if (null != progressBar){
                        progressBar.setProgress(progressBar.getMax());
                    }
                    rewardReady = true;
                    onReward();
                }
            };
            countDownTimer.start();
        }
    }

    public void setH5Listener(H5Listener h5Listener){
        listener = h5Listener;
    }

    private void onReward(){
        if (null != listener){
            listener.onReward();
        }
    }
    private void notifyClose(){
        if (null != listener){
            listener.onClose();
        }
    }
    private void notifyRewardClick(){
        if (null != listener){
            listener.onRewardClick();
        }
    }

    /**
     * Stops further ticks and onReward, for example once the view is removed. Nulling the field
     * makes repeated calls no-ops.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
