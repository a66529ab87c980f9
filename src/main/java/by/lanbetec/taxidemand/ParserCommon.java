/*
 * Builds one WebView in the constructor, configures it to run a fixed widget page with JavaScript,
 * and adds it as a 160 by 160 overlay window at the last saved screen position. A touch listener
 * drags the window and writes each new position to Preference; a press shorter than 500 ms
 * launches the app instead. The page can call the Android.closeWidget bridge to stop KTService,
 * which in turn calls removeViews to detach and destroy the WebView. Everything touching the
 * WebView must run on the main thread, and the object cannot be reused after removeViews.
 */
package by.lanbetec.taxidemand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ParserCommon {
    /**
     * The scheme, host and port of this URL define the only origin granted geolocation in
     * isWidgetOrigin.
     */
    private static final String WIDGET_URL = "https://widget.example/public/apps/v6/widget_check.html";
    String TAG = "ParserCommon";
    Context context;
    private WebView webView;
    /**
     * Shared by addToWindow and the touch listener; ACTION_MOVE changes x and y in place before
     * updateViewLayout.
     */
    WindowManager.LayoutParams myParams;
    private WindowManager windowManager;

    ParserCommon(Context context) {
        this.context = context;
        webView = new WebView(context);
        // The page starts loading before the view is attached to the window.
        webViewMain(webView);
        addToWindow(webView);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void webViewMain(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);

        // File and content access are turned off, so page scripts cannot read local files or
        // content-provider data.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Compatibility mode lets some plain http subresources load inside the https widget page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts reach JSInterface as window.Android; JSInterface is static and holds no
        // reference to this object.
        webView.addJavascriptInterface(new JSInterface(), "Android");
        webView.setWebViewClient(new CustomWebViewClient());
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only to the widget origin; the last argument false means the
                // choice is not remembered, so each request asks again.
                callback.invoke(origin, isWidgetOrigin(origin), false);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("my", "onConsoleMessage: " + consoleMessage.lineNumber() + "-" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.loadUrl(WIDGET_URL);
    }

    private static boolean isWidgetOrigin(String origin) {
        if (origin == null) return false;
        Uri widget = Uri.parse(WIDGET_URL);
        Uri requested = Uri.parse(origin);
        return widget.getScheme().equalsIgnoreCase(requested.getScheme())
                && widget.getHost().equalsIgnoreCase(requested.getHost())
                && widget.getPort() == requested.getPort();
    }

    private void addToWindow(WebView webView) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required from O on and TYPE_PHONE is used before;
        // FLAG_NOT_FOCUSABLE leaves key input with whatever app is underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myParams = new WindowManager.LayoutParams(160, 160, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            myParams = new WindowManager.LayoutParams(160, 160, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        // Top-left gravity makes x and y offsets from the screen's top-left corner, matching the
        // raw touch deltas used when dragging.
        myParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With nothing saved the widget starts at x 0, y 100.
        int x = App.getInstance().getPreference().get().getInt("X", 0);
        int y = App.getInstance().getPreference().get().getInt("Y", 100);
        Log.e("my", String.valueOf(x));
        myParams.x = x;
        myParams.y = y;
        windowManager.addView(webView, myParams);
        webView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private long timeClick = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("my", "Action E" + event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("my", "Action Down");
                        // Records the window and finger start positions for the drag; returning
                        // true is what makes the later MOVE and UP events arrive.
                        initialX = myParams.x;
                        initialY = myParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        timeClick = System.currentTimeMillis();
                        return true;
                    case MotionEvent.ACTION_UP:
                        Log.e("my", "Action Up");
                        // a short press (under 500 ms) opens the app
                        timeClick = System.currentTimeMillis() - timeClick;
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs later on the main looper, reads the duration stored above
                                // and then resets it to 0.
                                if (timeClick < 500) {
                                    App.getInstance().runApp();
                                }
                                timeClick = 0;
                            }
                        });
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // New position is the start position plus finger travel: x 0 with raw x
                        // moving from 50 to 120 gives x 70.
                        myParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        myParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        // Both keys are written on every move event, so the saved position is
                        // always the last one dragged to.
                        App.getInstance().getPreference().set("X", myParams.x);
                        App.getInstance().getPreference().set("Y", myParams.y);
                        windowManager.updateViewLayout(webView, myParams);
                        return true;
                }

                // Other actions, such as a cancel, are reported as not handled.
                return false;
            }
        });
    }

    void removeViews() {
        try {
            // The parent check skips removal when the view was never attached; an
            // IllegalArgumentException from the window manager is caught and only printed.
            if (webView.getParent() != null) windowManager.removeView(webView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Detaching alone leaves the page and its scripts running, so the WebView is destroyed too.
        webView.destroy();
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, so the service stop
     * is posted to the main looper; stopping KTService leads to its onDestroy and removeViews.
     */
    public static class JSInterface {
        @JavascriptInterface
        public void closeWidget() {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    App.getInstance().stopServiceKT();
                }
            });
        }
    }

    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView load every navigation itself
     * instead of handing it to another app; the other overrides only log.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.e(TAG, "onPageFinished: " + s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + request.getUrl().toString());
            return false;
        }

    }

}
