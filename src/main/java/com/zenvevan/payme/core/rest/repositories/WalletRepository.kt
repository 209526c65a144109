/*
 * Wraps the wallet service's card operations for a merchant and user: listing saved cards,
 * deleting one and saving a new one, each with the session token as Authorization. Listing reports
 * through an INWalletCallback.CallbackGet, and socket timeouts map to ERROR_TIMEOUT. Deletion runs
 * synchronously on its own thread and reports nothing. Saving reduces the raw response body to a
 * single Boolean for an optional lambda.
 */
package com.zenvevan.payme.core.rest.repositories

import android.content.Context
import com.zenvevan.payme.core.model.wallet.request.WalletPostRequest
import com.zenvevan.payme.core.model.wallet.response.WalletGetResponse
import com.zenvevan.payme.core.rest.interfaces.wallet.INWalletCallback
import com.zenvevan.payme.core.rest.providers.WalletProvider
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletRepository(
    private val context: Context,
    private val sessionToken: String
) {

    fun getListCard(
        callback: INWalletCallback.CallbackGet,
        merchantCode: String,
        userID: String
    ){
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = sessionToken
        WalletProvider.walletService.getListToken(headers, merchantCode, userID).enqueue(object : Callback<WalletGetResponse>{
            override fun onResponse(
                call: Call<WalletGetResponse>,
                response: Response<WalletGetResponse>
            ) {
                // Only a 2xx response with a parsed WalletGetResponse reaches onSuccess. Anything
                // else becomes ERROR_SERVICE tagged with the class name.
                if (response.isSuccessful && response.body() != null){
                    val queryData = response.body()!!
                    callback.onSuccess(queryData)
                } else{
                    callback.onError("ERROR_SERVICE", "WalletRepository")
                }
            }

            override fun onFailure(call: Call<WalletGetResponse>, t: Throwable) {
                val name = if(t is SocketTimeoutException) "ERROR_TIMEOUT" else "ERROR_SERVICE"
                callback.onError(name, "WalletRepository - " + t.message)
            }
        })
    }

    /**
     * Returns before the deletion completes, so a list fetched right afterwards may still include
     * the card. The HTTP status of the delete is never checked.
     */
    fun removeCard(
        merchantCode: String,
        userID: String,
        token: String
    ) {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = sessionToken

        // The call is built on the caller's thread but executed only on the new thread, because
        // execute blocks until the server answers.
        val call = WalletProvider.walletService.deleteToken(headers, merchantCode, userID, token)

        // Fire-and-forget deletion on a background thread; failures are ignored
        Thread {
            try {
                call.execute()
            } catch (e: IOException) {
            }
        }.start()
    }

    /**
     * callback defaults to null, and then the outcome is discarded. When a callback is given, it
     * receives exactly one Boolean per save.
     */
    fun saveCard(
        callback: ((Boolean) -> Unit)? = null,
        request: WalletPostRequest
    ){
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = sessionToken

        val service = WalletProvider.walletService

        service.saveCard(headers, request).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A non-2xx response has no body here, so it yields false. A body without
                // "success" or that is not JSON also yields false.
                val saved = try {
                    // {"success":true} and {"success":"TRUE"} both give true, because getString
                    // turns the boolean into "true" and toBoolean ignores case. {"success":1}
                    // gives false.
                    response.body()?.let { JSONObject(it.string()).getString("success").toBoolean() } ?: false
                } catch (e: Exception) {
                    false
                }
                callback?.invoke(saved)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback?.invoke(false)
            }

        })
    }
}
