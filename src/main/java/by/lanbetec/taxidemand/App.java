/*
 * Application subclass that stores a process-wide static reference to itself and creates the
 * Preference store in onCreate. It starts and stops the KTService accessibility service, and it
 * can reopen the app through its launcher intent.
 */
package by.lanbetec.taxidemand;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until Application.onCreate has run;
     * ParserCommon and KTService reach shared state through it.
     */
    private static App singleton;

    protected Preference preference;
    protected String token = null;

    public static App getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        preference = new Preference(this);
    }

    public Preference getPreference() {
        return preference;
    }

    public void startServiceKT() {
        // isRun reads KTService's static instance, so a start request is skipped while the service
        // object exists; on O and above the service must then call startForeground, which
        // KTService does in onStartCommand.
        if (!KTService.isRun()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, KTService.class));
            } else {
                startService(new Intent(this, KTService.class));
            }
        }
    }

    public void runApp() {
        // The launch intent returned by the package manager carries FLAG_ACTIVITY_NEW_TASK, which
        // lets it be started from this non-activity context.
        Intent intent = getPackageManager().getLaunchIntentForPackage("by.lanbetec.taxidemand");
        startActivity(intent);
    }

    public void stopServiceKT() {
        Intent myService = new Intent(this, KTService.class);
        stopService(myService);
    }

    public String getToken() {
        return token;
    }
}
