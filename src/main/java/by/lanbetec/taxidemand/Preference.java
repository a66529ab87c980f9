/*
 * Wraps the private SharedPreferences file "main": typed setters each write one key and persist
 * it, and get exposes the store for reads, such as ParserCommon's X and Y position.
 */
package by.lanbetec.taxidemand;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    public void set(String id, String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(id, data);
        apply(editor);
    }

    public void set(String id, int data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(id, data);
        apply(editor);
    }

    public void set(String id, boolean data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(id, data);
        apply(editor);
    }

    /**
     * apply queues an asynchronous disk write, then commit writes synchronously on the calling
     * thread, so each set returns only after the value is on disk.
     */
    protected void apply(SharedPreferences.Editor editor) {
        editor.apply();
        editor.commit();
    }

    public SharedPreferences get() {
        return preferences;
    }

}
