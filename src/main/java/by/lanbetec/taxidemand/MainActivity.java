package by.lanbetec.taxidemand;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start, opened by the launcher, App.runApp() and the service notification. It only
 * sets the overlay service going.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every launch; while KTService runs, a second launch asks for no new start.
        App.getInstance().startServiceKT();
    }
}
