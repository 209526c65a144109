/*
 * Issues a request to rest/permission-period under the base URL, with the service key as a query
 * parameter, and turns a 200 body into a long.
 */
package net.jaldaren.app.smartdialentel.async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.jaldaren.app.smartdialentel.Utils;

/**
 * AsyncTask to get the permission period of a service key from the server.
 * Parameters: base server URL, service key. Returns 0 on any failure.
 */
public class PermissionPeriodAsyncTask extends AsyncTask<String, Void, Long> {

    private static final String TAG = PermissionPeriodAsyncTask.class.getSimpleName();

    @Override
    protected Long doInBackground(final String... strings) {
        if (strings.length < 2)
            return 0L;

        HttpURLConnection conn = null;
        try {

            // A base ending in "/api" gives "/api/rest/permission-period?serviceKey=...", with the
            // key URL encoded.
            final Uri uri = Uri.parse(strings[0]).buildUpon()
                    .appendPath("rest")
                    .appendPath("permission-period")
                    .appendQueryParameter("serviceKey", strings[1])
                    .build();
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();

            // No request method is set, so the connection uses GET; reading the response code is
            // what sends it.
            final int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
                return Long.parseLong(Utils.readBody(conn));
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                Log.i(TAG, "Received HTTP response code [403]. Maybe the service key is not active in the database.");
            else
                Log.i(TAG, String.format("Received HTTP response code [%d]. Expected 200.", responseCode));

        } catch (final NumberFormatException | IOException e) {
            Log.e(TAG, "Error getting response: " + e.getMessage(), e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return 0L;
    }
}
