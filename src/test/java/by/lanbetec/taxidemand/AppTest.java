/*
 * Drives the app through the entry points Android uses: it launches MainActivity with the
 * package's launch intent, takes the service start that App then asks for, and builds KTService
 * from that intent. Each test checks the overlay WebView, which is found among the window
 * manager's attached views. That lookup only works after open(), so overlay(), window() and
 * touch() must come later. The `service` field holds the controller of the running service, and
 * each restart replaces it; stopService() uses it to end the service after every test.
 */
package by.lanbetec.taxidemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs the app as Android would: App from the manifest, MainActivity from the launcher, KTService
 * from the intent that App asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The cast holds only because the manifest names App as the application class, which
     * Robolectric then instantiates.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ServiceController<KTService> service;

    /** Opens the app from the launcher and starts the service that it asks for. */
    private void open() {
        launch();
        startRequestedService();
    }

    /** Hands the service start that the app asked for to Robolectric, as Android would. */
    private void startRequestedService() {
        // Each call takes the next recorded start request, so a second call will not see the same
        // one. If the app asked for nothing, the next line fails.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(KTService.class.getName(), asked.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, matching a first start.
        service = Robolectric.buildService(KTService.class, asked).create().startCommand(0, 1);
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void launch() {
        // setup() runs the activity through create, start and resume, so its onCreate asks for the
        // service here.
        Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
    }

    private WebView overlay() {
        // Stays null when no WebView is attached, which lets pageClosesWidget check that the
        // overlay was removed. If there are several, the last one found wins.
        WebView overlay = null;
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof WebView) overlay = (WebView) view;
        }
        return overlay;
    }

    /** The overlay's attributes as its window holds them. */
    private WindowManager.LayoutParams window() {
        // The view root holds the parameters as last applied by the window manager, so moves made
        // through updateViewLayout show up here.
        return overlay().getViewRootImpl().mWindowAttributes;
    }

    private void touch(int action, float rawX, float rawY) {
        // Down time, event time and meta state are all zero. The x and y given are read by the
        // drag test as screen positions.
        overlay().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    /** KTService.instance outlives a test's application, so the service ends with its test. */
    @After
    public void stopService() {
        // The guard skips tests whose service is already stopped; a controller that was destroyed
        // and not restarted is not destroyed twice.
        if (KTService.isRun()) service.destroy();
    }

    @Test
    public void launchOpensOverlay() {
        open();
        assertEquals("https://widget.example/public/apps/v6/widget_check.html",
                shadowOf(overlay()).getLastLoadedUrl());

        // A second launch while the service runs asks for nothing more.
        launch();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceShowsNotificationAndOverlay() {
        open();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(KTService.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        WindowManager.LayoutParams params = window();
        // With no saved position, the overlay is 160 by 160 at (0, 100).
        assertEquals(160, params.width);
        assertEquals(160, params.height);
        assertEquals(0, params.x);
        assertEquals(100, params.y);
        assertTrue(shadowOf(overlay()).getJavascriptInterface("Android") instanceof ParserCommon.JSInterface);
    }

    @Test
    public void dragMovesAndSavesOverlay() {
        // Only X is preset, so the drag starts from (10, 100). A move of (+60, +50), from (200,
        // 300) to (260, 350), gives (70, 150).
        app.getPreference().set("X", 10);
        open();
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        touch(MotionEvent.ACTION_MOVE, 260, 350);
        WindowManager.LayoutParams params = window();
        assertEquals(70, params.x);
        assertEquals(150, params.y);
        SharedPreferences saved = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        assertEquals(70, saved.getInt("X", 0));
        assertEquals(150, saved.getInt("Y", 0));

        // A fresh service must restore the saved position rather than the default.
        service.destroy();
        app.startServiceKT();
        startRequestedService();
        params = window();
        assertEquals(70, params.x);
        assertEquals(150, params.y);
    }

    @Test
    public void tapOpensAppOnlyWhenShort() throws InterruptedException {
        open();
        touch(MotionEvent.ACTION_DOWN, 50, 150);
        touch(MotionEvent.ACTION_UP, 50, 150);
        // The activity start is posted to the main looper, so it only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launchIntent().filterEquals(shadowOf(app).getNextStartedActivity()));

        touch(MotionEvent.ACTION_DOWN, 50, 150);
        // Holding for 500 ms between down and up no longer counts as a tap, so no activity starts.
        Thread.sleep(500);
        touch(MotionEvent.ACTION_UP, 50, 150);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageClosesWidget() {
        open();
        WebView first = overlay();
        ((ParserCommon.JSInterface) shadowOf(first).getJavascriptInterface("Android")).closeWidget();
        // closeWidget posts the stop instead of stopping at once; nothing is stopped until the
        // looper idles.
        assertNull(shadowOf(app).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(KTService.class.getName(), stopped.getComponent().getClassName());

        service.destroy();
        assertNull(overlay());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).isChannelDeleted(KTService.NOTIFICATION_CHANNEL_ID));
        assertFalse(KTService.isRun());

        app.startServiceKT();
        startRequestedService();
        assertNotNull(overlay());
        // A restart builds a new WebView instead of reusing the removed one.
        assertNotSame(first, overlay());
    }

    @Test
    public void locationOnlyForWidgetOrigin() {
        open();
        WebChromeClient chrome = shadowOf(overlay()).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow + " " + retain);
        chrome.onGeolocationPermissionsShowPrompt("https://widget.example/", callback);
        chrome.onGeolocationPermissionsShowPrompt("https://other.example/", callback);
        chrome.onGeolocationPermissionsShowPrompt("http://widget.example/", callback);
        chrome.onGeolocationPermissionsShowPrompt(null, callback);
        assertEquals(Arrays.asList("true false", "false false", "false false", "false false"), answers);
    }
}
