/*
 * Accessibility service whose work is hosting the floating widget overlay. onCreate records the
 * instance in a static field, which App.isRun reads, and builds ParserCommon, which adds the
 * overlay WebView. On O and above, onStartCommand creates the notification channel once and
 * promotes the service to the foreground. onDestroy clears the instance, deletes the channel and
 * removes the overlay, so a later create and start repeat the whole setup. The accessibility event
 * callbacks do nothing.
 */
package by.lanbetec.taxidemand;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class KTService extends AccessibilityService {

    /**
     * Non-null from onCreate until onDestroy; this is the running flag App checks before starting
     * the service.
     */
    protected static KTService instance;
    /**
     * Doubles as a "foreground already set up" flag, so the channel and foreground notification
     * are built only on the first onStartCommand after each creation.
     */
    public static NotificationChannel notificationChannel;
    public final static String NOTIFICATION_CHANNEL_ID = "com.opera.parsers";
    private ParserCommon parserCommon;
    String TAG = "KTService";

    public KTService() {
    }

    public static boolean isRun() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        parserCommon = new ParserCommon(this);

        Log.e(TAG, "onCreate: KTService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On later start commands the channel is already non-null and the block is skipped; before
        // O nothing is created and the service is not promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel == null) {
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Forwarder", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Intent mainIntent = new Intent(this, MainActivity.class);
            // Android 12 and above require an explicit mutability flag on PendingIntents, hence
            // FLAG_IMMUTABLE next to FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).setContentText("KTService");
            // startForeground needs a non-zero notification id; the notification reopens
            // MainActivity when tapped.
            startForeground(5, builder.build());
        }

        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so App.isRun reports false and a later startServiceKT starts the service
        // again.
        instance = null;
        Log.e(TAG, "onDestroy: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            }
            // Reset so the next onStartCommand recreates the channel and calls startForeground
            // again.
            notificationChannel = null;
        }

        // parserCommon is always built in onCreate, so it is set here; this detaches and destroys
        // the overlay WebView.
        parserCommon.removeViews();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(TAG, "onTaskRemoved: ");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG, "onLowMemory: ");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

}
