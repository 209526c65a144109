/*
 * Builds a request to the base URL plus /rest/data with serviceKey and msisdn query parameters,
 * runs it off the main thread, and turns the response into a JSONObject result. A 200 body is
 * parsed as JSON. A 404 whose body reads "whitelist" becomes a synthetic {"error":"whitelist"}
 * object, so callers can tell that case apart. Every other status, and any IO or JSON failure, is
 * logged and yields null.
 */
package net.jaldaren.app.smartdialentel.async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.jaldaren.app.smartdialentel.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that queries the REST data endpoint for a service key and MSISDN.
 * Parameters: base URL, service key, MSISDN.
 */
public class PhoneCallRestAsyncTask extends AsyncTask<String, Void, JSONObject> {

    private static final String TAG = "PhoneCallRestAsyncTask";

    @Override
    protected JSONObject doInBackground(String... params) {

        // Too few arguments yields null, the same result as a failed request.
        if (params.length < 3) {
            // Incorrect parameter count
            return null;
        }

        HttpURLConnection urlConnection = null;

        try {

            // appendPath adds the segments after any path already in the base URL, and
            // appendQueryParameter encodes the key and MSISDN values.
            Uri url = Uri.parse(params[0]).buildUpon()
                    .appendPath("rest")
                    .appendPath("data")
                    .appendQueryParameter("serviceKey", params[1])
                    .appendQueryParameter("msisdn", params[2])
                    .build();

            urlConnection = (HttpURLConnection) new URL(url.toString()).openConnection();

            // getResponseCode sends the request, and the status picks the branch that either
            // returns or breaks to the final null.
            int responseCode = urlConnection.getResponseCode();

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    return new JSONObject(Utils.readBody(urlConnection));
                case HttpURLConnection.HTTP_FORBIDDEN:
                    Log.i(TAG, "Received HTTP response code [403]. Maybe the service key is not active in the database.");
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    // Only a body equal to "whitelist" produces the marker object; any other 404
                    // body falls through to null.
                    if ("whitelist".equals(Utils.readBody(urlConnection, true))) {
                        Log.i(TAG, "Received HTTP response code [404]. Maybe the MSISDN is not active in the whitelist.");

                        JSONObject json = new JSONObject();
                        json.put("error", "whitelist");

                        return json;

                    } else {
                        Log.i(TAG, "Received HTTP response code [404]. Expected 200.");
                    }
                    break;
                default:
                    Log.i(TAG, String.format("Received HTTP response code [%d]. Expected 200.", responseCode));
                    break;
            }

        } catch (JSONException | IOException e) {
            Log.e(TAG, "Error getting JSON response: " + e.getMessage(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

}
