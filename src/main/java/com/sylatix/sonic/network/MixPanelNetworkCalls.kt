package com.sylatix.sonic.network

import android.os.StrictMode
import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Utility class to process network calls for Monitors class.
 */
internal class MixPanelNetworkCalls {

    companion object {

        /**
         * Default read timeout in milli seconds.
         */
        private const val DEFAULT_READ_TIMEOUT = 15000

        /**
         * Default connection timeout in milli seconds.
         */
        private const val DEFAULT_CONNECTION_TIMEOUT = 15000

        /**
         * Set the HTTP method to be used .
         */
        private const val HTTP_METHOD_POST = "POST"

        /**
         * Tag for logs.
         */
        private const val TAG = "MixPanelNetworkCalls"

        /**
         * Prefix of the request body for sync calls.
         */
        private const val PREFIX_TO_ADD_BEFORE_SYNC = "data="

        /**
         * Key for request header content type.
         */
        private const val KEY_CONTENT_TYPE = "Content-Type"

        /**
         * Value for request header for content type.
         */
        private const val VALUE_APPLICATION_JSON = "application/json"

        /**
         * Sync data to Mixpanel backend.
         *
         * @param mixPanelUrl - The mixpanel url to be used for network call.
         * @param mixPanelRequestText - The request text to be posted on this url.
         * @return The HTTP response code, or 0 if the request failed before a response was received.
         */
        @JvmStatic
        fun syncMixPanelData(mixPanelUrl: String, mixPanelRequestText: String): Int {
            // Stays 0 when an exception is thrown before a status line arrives, so callers can
            // tell a failed send from an HTTP error.
            var responseCode = 0

            try {
                val url = URL(mixPanelUrl)
                val connection = setupHttpConnection(url, HTTP_METHOD_POST)

                // Set connection params
                setConnectionParamsForMonitors(connection)

                // Send the request
                val os = connection.outputStream
                // The prefix and the text are encoded as UTF-8 together, so the body is always
                // "data=" followed by the request text, even though the header declares JSON.
                val requestWriter = BufferedWriter(OutputStreamWriter(os, Charsets.UTF_8))
                requestWriter.write(
                    PREFIX_TO_ADD_BEFORE_SYNC
                            + mixPanelRequestText
                )
                requestWriter.flush()
                requestWriter.close()
                os.close()

                // Get the status
                responseCode = connection.responseCode
                Log.v(TAG, "MixPanel API result $responseCode")

                if (HttpURLConnection.HTTP_OK == responseCode) {

                    // Read the response fully; its content is not used.
                    val `in` = BufferedReader(InputStreamReader(connection.inputStream))
                    val responseFullyRead = StringBuilder()

                    var inputLine: String?
                    while ((`in`.readLine().also { inputLine = it }) != null) {
                        responseFullyRead.append(inputLine)
                    }
                } else {
                    Log.e(
                        TAG,
                        "responseCode=" + responseCode + ", " +
                                "responseMessage=" + connection.responseMessage
                    )
                }
            } catch (e: Exception) {
                // Every failure is swallowed here, including a malformed URL, and only the message
                // is logged.
                Log.e(TAG, "Error while syncing data to mix panel, error=" + e.message)
            }
            return responseCode
        }

        /**
         * A utility method to put homogeneous connection params.
         *
         * @param url    - Value of the url
         * @param httpMethod - Http method (POST / GET)
         * @return Http url connection object
         */
        @JvmStatic
        @Throws(IOException::class)
        fun setupHttpConnection(
            url: URL,
            httpMethod: String
        ): HttpURLConnection {
            val connection = url.openConnection() as HttpURLConnection
            // Value in milli-seconds.
            connection.readTimeout = DEFAULT_READ_TIMEOUT
            // A stalled server can hold the caller for up to 15 s to connect plus 15 s per read.
            connection.connectTimeout = DEFAULT_CONNECTION_TIMEOUT
            connection.requestMethod = httpMethod

            // Allow network access on the calling thread.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            // This replaces the calling thread's policy with one that permits everything, and it
            // is not restored afterwards, so the change outlives this call.
            StrictMode.setThreadPolicy(policy)
            return connection
        }

        /**
         * Set the connection params related to Monitors class.
         *
         * @param connection - The HttpUrlConnection used.
         */
        private fun setConnectionParamsForMonitors(
            connection: HttpURLConnection
        ) {
            connection.setRequestProperty(
                KEY_CONTENT_TYPE,
                VALUE_APPLICATION_JSON
            )
            // Must be set before outputStream is requested, or the connection refuses to accept a
            // body.
            connection.doOutput = true
        }
    }
}
