/*
 * Sends a single form-encoded POST to rest/report/v2 under the base URL. The form holds the
 * caller's fields plus the device model, OS name and OS release read from Build. Only the status
 * code is read back: non-200 codes and I/O errors are logged, and nothing is returned to the
 * caller either way.
 */
package net.jaldaren.app.smartdialentel.async;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * AsyncTask to report phone calls to the backend server
 * Parameters:
 * - String baseServerUrl
 * - String serviceKey
 * - String msisdn
 * - String action
 * - @Nullable code
 * - @Nullable String plan
 * - @Nullable String planType
 * - @Nullable String marketType
 * - @Nullable String appVersion
 * Request content-type: application/x-www-form-urlencoded
 */
public class PhoneCallReportAsyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = PhoneCallReportAsyncTask.class.getSimpleName();

    /**
     * Prefixes the manufacturer unless the model already starts with it (ignoring case), then
     * upper-cases the first character. Manufacturer "abc" with model "X1" gives "Abc X1", and
     * model "abc X1" also gives "Abc X1".
     */
    private String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (!model.toLowerCase().startsWith(manufacturer.toLowerCase()))
            model = manufacturer + " " + model;

        // The length check keeps substring from failing on an empty string. An empty or
        // one-character result is upper-cased whole.
        if (model.length() < 2)
            return model.toUpperCase();
        return model.substring(0, 1).toUpperCase() + model.substring(1);
    }

    /**
     * Only API 26 and 28 get names here; every other level, API 27 included, yields "".
     */
    private String getOs() {
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.O:
                return "Oreo";
            case Build.VERSION_CODES.P:
                return "Pie";
            default:
                return "";
        }
    }

    /**
     * Needs at least the base URL, service key, msisdn and action. With fewer than four arguments
     * it returns before opening any connection.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected Void doInBackground(final String... strings) {
        if (strings.length < 4)
            return null;

        HttpURLConnection conn = null;
        try {
            final Uri uri = Uri.parse(strings[0]).buildUpon()
                    .appendPath("rest")
                    .appendPath("report")
                    .appendPath("v2")
                    .build();
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Values are URL encoded, so a '&', '=' or '+' inside any of them stays part of its value.
            StringBuilder postDataBuilder = new StringBuilder()
                    .append("serviceKey=").append(Uri.encode(strings[1]))
                    .append("&msisdn=").append(Uri.encode(strings[2]))
                    .append("&action=").append(Uri.encode(strings[3]));
            // Each optional field is added only when the array reaches its index and the value is
            // non-null. They always follow the required three in this fixed order.
            if (strings.length > 4 && strings[4] != null)
                postDataBuilder.append("&code=").append(Uri.encode(strings[4]));
            if (strings.length > 5 && strings[5] != null)
                postDataBuilder.append("&plan=").append(Uri.encode(strings[5]));
            if (strings.length > 6 && strings[6] != null)
                postDataBuilder.append("&planType=").append(Uri.encode(strings[6]));
            if (strings.length > 7 && strings[7] != null)
                postDataBuilder.append("&marketType=").append(Uri.encode(strings[7]));
            if (strings.length > 8 && strings[8] != null)
                postDataBuilder.append("&appVersion=").append(Uri.encode(strings[8]));
            // Model, os and osVersion are always sent, whatever optional fields were given.
            postDataBuilder.append("&model=").append(Uri.encode(getDeviceModel()));
            // The trim drops the trailing space when getOs returns "", so those versions report
            // "Android"; API 28 reports "Android Pie".
            postDataBuilder.append("&os=").append(Uri.encode(("Android " + getOs()).trim()));
            postDataBuilder.append("&osVersion=").append(Uri.encode(Build.VERSION.RELEASE));

            final OutputStream os = conn.getOutputStream();
            try (
                    OutputStreamWriter fstream = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    PrintWriter out = new PrintWriter(fstream)
            ) {
                out.print(postDataBuilder);
            }
            os.close();

            // Reading the status code completes the request; the response body is never read.
            final int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                Log.i(TAG, "Received HTTP response code [403]. Maybe the service key is not active in the database.");
            else if (responseCode != HttpURLConnection.HTTP_OK)
                Log.i(TAG, String.format("Received HTTP response code [%d]. Expected 200.", responseCode));

        } catch (final IOException e) {
            Log.e(TAG, "Error sending report: " + e.getMessage(), e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }
}
