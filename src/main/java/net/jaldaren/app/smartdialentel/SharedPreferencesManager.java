/*
 * Static helpers that store, read and remove one msisdn string under a fixed key in a private
 * preferences file named smartDial. A read with nothing stored returns a fixed default string.
 */
package net.jaldaren.app.smartdialentel;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    private static final String PREFERENCE_NAME = "smartDial";
    private static final String KEY_NAME = "MSISDN";

    public static void setPreference(Context context, String msisdn) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(KEY_NAME, msisdn);
        // apply writes to disk in the background, but a read right after still sees the new value
        // from memory.
        preferencesEditor.apply();
    }

    public static  String getPreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        return preferences.getString(KEY_NAME, "1234567890");
    }

    public static void deletePreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove(KEY_NAME);
        preferencesEditor.apply();
    }
}
