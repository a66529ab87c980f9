package by.lanbetec.taxidemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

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
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** Hands the service start that the app asked for to Robolectric, as Android would. */
    private ServiceController<KTService> startRequestedService() {
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(KTService.class.getName(), asked.getComponent().getClassName());
        return Robolectric.buildService(KTService.class, asked).create().startCommand(0, 1);
    }

    private WebView overlay() {
        WebView overlay = null;
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof WebView) overlay = (WebView) view;
        }
        return overlay;
    }

    @Test
    public void launchOpensOverlay() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        startRequestedService();
        assertEquals("https://widget.example/public/apps/v6/widget_check.html",
                shadowOf(overlay()).getLastLoadedUrl());

        // A second launch while the service runs asks for nothing more.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
