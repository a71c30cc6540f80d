/*
 * Shows an ad URL full screen in a web view taken from WebViewPool, bridged to an
 * RInteractiveJavaScriptInterface that holds the listener InteractiveAdLauncher registered under
 * the intent's unique ID. The activity receives the view's chrome and client callbacks and drives
 * the loading indicator and back button from them. It forwards each page start, the first page
 * finish, and load errors to that listener. On destroy it tells the bridge the user closed the
 * page and returns the view to the pool.
 */
package com.alrebex.core.interactivead.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alrebex.adlibrary.web.javascript.JsBridgeBase;
import com.alrebex.adlibrary.web.WebViewPool;
import com.alrebex.adlibrary.web.listener.WebChromeListener;
import com.alrebex.adlibrary.web.listener.WebClientListener;
import com.alrebex.adlibrary.web.webview.RBaseWebView;
import com.alrebex.core.interactivead.InteractiveAdLauncher;
import com.alrebex.core.interactivead.javascript.RInteractiveJavaScriptInterface;
import com.alrebex.open.R;
import com.alrebex.rcommonlib.utils.RXLogUtil;

import java.util.Random;
import java.util.Scanner;

public class RXBrowserActivity extends Activity implements
        WebChromeListener, WebClientListener {

    private RBaseWebView webView;
    private JsBridgeBase jsInterface;
    private String unitId = "";
    private String uniqueId = "";

    //permission
    private String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
    };
    boolean permissionsGranted = false;

    /**
     * These keys are shared with InteractiveAdLauncher, which fills the intent using these same
     * constants.
     */
    public static final String EXTRA_PARAM_URL = "param_url";
    public static final String EXTRA_UNIT_ID = "unityid";
    public static final String EXTRA_UNIQUE_ID = "uniquely_id";


    /**
     * Once set, this stays true, so the loading indicator is not shown again for later progress
     * events.
     */
    private Boolean pageLoaded = false;
    /**
     * Guards onWebViewLoadedSuccess so the listener hears it once per activity, even when later
     * navigations finish too.
     */
    private boolean webViewLoaded = false;

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hardware back key is consumed in onKeyDown, so the on-screen back button is the usual
     * way to leave this page.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_PARAM_URL);
        unitId = intent.getStringExtra(EXTRA_UNIT_ID);
        uniqueId = intent.getStringExtra(EXTRA_UNIQUE_ID);

        // An absent or empty URL ends the activity before any view or bridge is set up.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        permissionsGranted = hasPermissions(requiredPermissions);
        if (!permissionsGranted) {
            // The check covers three permissions but the request asks only for
            // ACCESS_NETWORK_STATE. Code 100110 must match the case in onRequestPermissionsResult.
            // The request is asynchronous, so setup continues without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 100110);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.roulax_activity_layout_webview);

        RelativeLayout webViewContainer = findViewById(R.id.roulax_webview_container);

        // If no listener was registered under this unique ID, the bridge gets null; every
        // forwarding callback below checks getAdListener() for null first.
        jsInterface = new RInteractiveJavaScriptInterface(this, unitId,
                uniqueId, InteractiveAdLauncher.listenerMap.get(uniqueId));
        webView = WebViewPool.INSTANCE.loadUrl(url);
        webView.setChromeListener(this);
        webView.setClientListener(this);
        webView.setJsBridge(jsInterface);
        webViewContainer.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Visibility is turned on in onProgressChanged and onConsoleMessage; a tap finishes the
        // activity, which leads to onDestroy.
        findViewById(R.id.roulax_webview_back).setOnClickListener(
                view -> onBackClick(view));
        webView.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // an empty url finishes the page before it has its bridge and web view
        if (jsInterface == null) {
            return;
        }
        ((RInteractiveJavaScriptInterface) jsInterface).closeByUser();
        // After this the pool may reuse the view, so this activity must not touch webView again.
        WebViewPool.INSTANCE.recycle(webView);
    }

    /**
     * Returning true consumes the back key, so neither the default handling nor onBackPressed
     * closes the page; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 100110 is handled; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100110:
                // Starts true and drops to false at the first denied entry. An empty grantResults,
                // as when the request is interrupted, leaves it true.
                permissionsGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onBackClick(View view) {
        finish();
    }



    /**
     * Before pageLoaded is set, progress 40 shows the loading indicator. The first event at 99 or
     * more shows the back button, hides the indicator and sets pageLoaded. After that every event
     * takes that branch, even a lower value from a new navigation.
     */
    @Override
    public void onProgressChanged(WebView wView, int newProgress) {
        webView.setProgress(newProgress);
        if (!pageLoaded && newProgress < 99) {
            webView.showLoading();
        } else {
            ImageView backBtn = findViewById(R.id.roulax_webview_back);
            if (backBtn != null) {
                backBtn.setVisibility(View.VISIBLE);
            }
            webView.hideLoading();
            pageLoaded = true;
        }
        if (newProgress >= 80) {
            Random rand = new Random();
            int ran = rand.nextInt(15);
            webView.setProgress(newProgress);
        }
    }


    @Override
    public void onLoadResource(@Nullable WebView view, @Nullable String url) {
    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        // A page error at ERROR level shows the back button, so a failing page can still be left;
        // lower levels are ignored. The log carries source, line and message.
        if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
            ImageView backBtn = findViewById(R.id.roulax_webview_back);
            if (backBtn != null) {
                backBtn.setVisibility(View.VISIBLE);
            }
            RXLogUtil.INSTANCE.d("onConsoleMessage -->" + consoleMessage.messageLevel() + " "
                    + consoleMessage.sourceId() + " " + consoleMessage.lineNumber() + " "
                    + consoleMessage.message(), "Roulax_Interactive");
        }
    }

    @Override
    public void onPageStarted(@Nullable WebView webView, @Nullable String s, @Nullable Bitmap bitmap) {
        // Fires for every page start, unlike onPageFinished, which reports once. The cast relies
        // on onCreate having built the bridge, which holds whenever the web view exists.
        if (((RInteractiveJavaScriptInterface) this.jsInterface).getAdListener() != null) {
            ((RInteractiveJavaScriptInterface) jsInterface).getAdListener().onWebViewStart();
        }
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        if (((RInteractiveJavaScriptInterface) this.jsInterface).getAdListener() != null) {
            if(!webViewLoaded){
                webViewLoaded = true;
                ((RInteractiveJavaScriptInterface) jsInterface).getAdListener().onWebViewLoadedSuccess(url);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(@Nullable WebView webView,
                                @Nullable WebResourceRequest webResourceRequest,
                                @Nullable WebResourceError webResourceError) {
        if (((RInteractiveJavaScriptInterface) this.jsInterface).getAdListener() != null) {
            // Only API 23 and above forward the error; on API 21 and 22 the listener is not told.
            // A missing URL or error leaves "" and 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String failingUrl = "";
                int errorCode = 0;
                String errorDescription = "";
                if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
                    failingUrl = webResourceRequest.getUrl().toString();
                }
                if (webResourceError != null) {
                    errorCode = webResourceError.getErrorCode();
                    if (webResourceError.getDescription() != null)
                        errorDescription = webResourceError.getDescription().toString();
                }
                ((RInteractiveJavaScriptInterface) jsInterface)
                        .getAdListener().onWebViewLoadedFailure(failingUrl, errorCode, errorDescription);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(@Nullable WebView webView,
                                    @Nullable WebResourceRequest webResourceRequest,
                                    @Nullable WebResourceResponse webResourceResponse) {
        // Forwarded on every supported API level, passing the HTTP status code where
        // onReceivedError passes a web error code.
        if (((RInteractiveJavaScriptInterface) this.jsInterface).getAdListener() != null) {
            String failingUrl = "";
            int statusCode = 0;
            String errorDescription = "";
            if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
                failingUrl = webResourceRequest.getUrl().toString();
            }
            if (webResourceResponse != null) {
                statusCode = webResourceResponse.getStatusCode();
                if (webResourceResponse.getData() != null) {
                    // The "\\A" delimiter matches only at the start of input, so next() returns
                    // the whole body as one UTF-8 token; an empty body gives "".
                    Scanner body = new Scanner(webResourceResponse.getData(), "UTF-8").useDelimiter("\\A");
                    errorDescription = body.hasNext() ? body.next() : "";
                }
            }
            ((RInteractiveJavaScriptInterface) jsInterface).
                    getAdListener().onWebViewLoadedFailure(failingUrl, statusCode, errorDescription);
        }
    }
}
