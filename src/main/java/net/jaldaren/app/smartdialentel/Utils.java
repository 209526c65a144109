/*
 * Helpers shared by the app's screens and tasks: one reports which of a fixed set of runtime
 * permissions are still missing, one ends the current activity and redials the number held by
 * PhoneCallController, and one reads an HTTP response body as text. The async tasks use the
 * readBody overloads and rely on the result being trimmed.
 */
package net.jaldaren.app.smartdialentel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Scheme handed to Uri.fromParts, so the redial target is a tel URI with the phone number as
     * its scheme-specific part.
     */
    public static final String TEL_SCHEME = "tel";

    private Utils() {
    }

    /**
     * Checks five permissions in a fixed order and returns the ones not granted, in that same
     * order. An empty array means all five are granted.
     */
    public static String[] getMissingPermissions(final @NonNull Context context) {

        List<String> missingPermissions = new LinkedList<>();

        addMissingPermission(context, Manifest.permission.READ_PHONE_STATE, missingPermissions);
        addMissingPermission(context, Manifest.permission.READ_CALL_LOG, missingPermissions);
        addMissingPermission(context, Manifest.permission.CALL_PHONE, missingPermissions);
        addMissingPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS, missingPermissions);
        addMissingPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED, missingPermissions);

        return missingPermissions.toArray(new String[0]);
    }

    private static void addMissingPermission(
            final @NonNull Context context,
            final @NonNull String permission,
            final @NonNull List<String> missingPermissions
    ) {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(permission);
    }

    /**
     * The resume timestamp is recorded and the activity finished before the permission check. Both
     * therefore happen even when CALL_PHONE is denied and no call is started.
     */
    public static void resumePhoneCall(final @NonNull Activity activity) {

        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.fromParts(TEL_SCHEME, PhoneCallController.getInstance().getPhoneNumberToDetect(), null));

        PhoneCallController.getInstance().updateResumeCallTs();
        activity.finish();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            return;

        activity.startActivity(callIntent);
    }

    public static String readBody(final @NonNull HttpURLConnection conn) {
        return readBody(conn, false);
    }

    /**
     * With error true, reads the error stream instead, and returns "" when the connection has
     * none. Lines are joined with '\n' and the whole text is trimmed, so a body of "42\r\n"
     * becomes "42". A read failure is logged and also yields "".
     */
    public static String readBody(final @NonNull HttpURLConnection conn, final boolean error) {
        if (error && conn.getErrorStream() == null) return "";
        try (
                InputStream inputStream = error ? conn.getErrorStream() : conn.getInputStream();
                InputStreamReader bis = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader in = new BufferedReader(bis)
        ) {
            final StringBuilder responseBuilder = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) responseBuilder.append(line).append('\n');
            return responseBuilder.toString().trim();
        } catch (final IOException e) {
            Log.e(TAG, "Error reading response body: " + e.getMessage(), e);
            return "";
        }
    }
}
