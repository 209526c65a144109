/*
 * Detects MIUI by reading a system property through the getprop command, and checks an app-op for
 * this app through AppOpsManager. isMiUiOverApi27 adds an Android version gate to the detection.
 * isPermissionGranted leans towards true whenever the op cannot actually be checked.
 */
package net.jaldaren.app.smartdialentel;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

public class XiaomiUtils {

    private static final String TAG = XiaomiUtils.class.getSimpleName();

    private XiaomiUtils() {
    }

    /**
     * True only if the property is present and not blank. A getprop that prints an empty line or
     * nothing at all counts as not MIUI.
     */
    public static boolean isMiUi() {
        final String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        return miuiVersionName != null && !miuiVersionName.trim().isEmpty();
    }

    /**
     * O_MR1 is API 27, so this is true only on API 28 and later.
     */
    public static boolean isMiUiOverApi27() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
            return false;
        return isMiUi();
    }

    /**
     * Returns the first line of getprop's output. Returns null when the process cannot start,
     * prints nothing or cannot be read.
     */
    private static String getSystemProperty(final @NonNull String name) {
        final Process process;

        try {
            process = new ProcessBuilder("getprop", name).start();
        } catch (final IOException e) {
            Log.e(TAG, "Error starting process", e);
            return null;
        }
        try (
                InputStream inputStream = process.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(isr)
        ) {
            return reader.readLine();
        } catch (final IOException e) {
            Log.e(TAG, "Error reading process output", e);
            return null;
        }
    }

    public static boolean isPermissionGranted(final @NonNull Context context, final int op) {
        final AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        if (appOpsManager == null)
            return false;
        try {
            // The op is passed as an int code together with this app's uid and package name, and
            // the call is made through reflection.
            final Object opResult = AppOpsManager.class
                    .getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(appOpsManager, op, android.os.Process.myUid(), context.getPackageName());
            if (opResult instanceof Integer)
                return (int) opResult == AppOpsManager.MODE_ALLOWED;
            // A non-integer result or any reflection failure counts as granted. Only a missing
            // AppOpsManager gives false without a check.
            return true;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return true;
        }
    }
}
