/*
 * Sends HTTP GET and POST requests and downloads files over URL connections. A request from
 * getRequest or postRequest is started on the IO dispatcher, run by executeRequest, and its body
 * is read by readStream. The result, or the exception message, is then handed to a RequestCallback
 * on the Main dispatcher. downloadFile is a suspend function that copies a response straight into
 * a file and reports success as a Boolean.
 */
package com.sylatix.sonic.network

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NetworkManager {

    // Interface to handle the result
    interface RequestCallback {
        fun onSuccess(response: String)
        fun onError(error: String)
    }

    // Public function for GET request
    fun getRequest(url: String, callback: RequestCallback) {
        performAsyncRequest(url, "GET", null, callback)
    }

    // Public function for POST request
    fun postRequest(url: String, requestBody: String, callback: RequestCallback) {
        performAsyncRequest(url, "POST", requestBody, callback)
    }

    // Function to perform the request asynchronously
    private fun performAsyncRequest(urlString: String, method: String, requestBody: String?, callback: RequestCallback) {
        // A new scope is made for each call and the job is not returned, so the caller gets the
        // outcome only through the callback.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = executeRequest(urlString, method, requestBody)
                // Switch back to the main thread to handle the result
                withContext(Dispatchers.Main) {
                    callback.onSuccess(response)
                }
            } catch (e: Exception) {
                // The error text is "Error: " followed by the exception message, which gives
                // "Error: null" if the exception has no message.
                withContext(Dispatchers.Main) {
                    callback.onError("Error: ${e.message}")
                }
            }
        }
    }

    @Throws(IOException::class)
    internal fun executeRequest(urlString: String, method: String, requestBody: String?): String {
        val url = URL(urlString)
        // Both branches give a value of type HttpURLConnection, because HttpsURLConnection extends
        // it, so the code below works the same for both protocols.
        val connection = if (url.protocol == "https") {
            url.openConnection() as HttpsURLConnection
        } else {
            url.openConnection() as HttpURLConnection
        }

        return try {
            connection.requestMethod = method
            // Both timeouts are in milliseconds: 15 s to connect and 10 s to read.
            connection.connectTimeout = 15000
            connection.readTimeout = 10000

            // Write the request body if one is given
            if (requestBody != null) {
                connection.doOutput = true
                val os: OutputStream = connection.outputStream
                val writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                writer.write(requestBody)
                writer.flush()
                writer.close()
                os.close()
            }

            // Check if the response is OK
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // The return inside use closes the stream before the finally block disconnects.
                connection.inputStream.buffered().use { inputStream ->
                    return readStream(inputStream)
                }
            } else {
                throw IOException("HTTP Error: ${connection.responseCode}")
            }
        } finally {
            connection.disconnect()
        }
    }

    // Helper function to read the stream
    private fun readStream(inputStream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
        val response = StringBuilder()
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            response.append(line)
        }
        reader.close()
        return response.toString()
    }

    /**
     * Any exception, such as a bad URL or a failed read, is caught here and turns into false.
     */
    suspend fun downloadFile(urlString: String, destination: File): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val url = URL(urlString)
                val connection = url.openConnection()
                connection.connect()

                // Open input stream
                val inputStream: InputStream = connection.getInputStream()
                val outputStream: OutputStream = FileOutputStream(destination)

                // The data is copied in 4096-byte chunks, and only bytesRead is written each time.
                // A 10000-byte file is written as 4096, 4096 and 1808 bytes.
                val buffer = ByteArray(4096)
                var bytesRead: Int
                while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }

                outputStream.close()
                inputStream.close()
                return@withContext true
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext false
            }
        }
    }
}
