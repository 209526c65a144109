/*
 * Posts card tokenization requests through TokenizeProvider's service, either an initial
 * tokenizeCard or a finalizeTokenization for a validation ID. Each request carries the session
 * token and a fixed API version header. Both methods send any decoded body, from a success or an
 * error response, to onSuccess, so the caller must inspect the TokenizePostResponse itself.
 * onError is left for unreadable responses and transport failures.
 */
package com.zenvevan.payme.core.rest.repositories

import android.content.Context
import com.zenvevan.payme.core.model.tokenize.request.TokenizePostRequest
import com.zenvevan.payme.core.model.tokenize.response.TokenizePostResponse
import com.zenvevan.payme.core.rest.interfaces.tokenize.INTokenizeCallback
import com.zenvevan.payme.core.rest.providers.TokenizeProvider
import com.google.gson.Gson
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenizeRepository(
    private val context: Context,
    private val sessionToken: String
) {

    fun tokenizeCard(
        callback: INTokenizeCallback.CallbackPost,
        request: TokenizePostRequest
    ){
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = sessionToken
        // Every tokenization call adds this version header, and the companion constant is the only
        // place its value is set.
        headers["ALG-API-VERSION"] = API_VERSION
        
        val service = TokenizeProvider.tokenizeService
        service.tokenizeCard(headers, request).enqueue(object : Callback<TokenizePostResponse>{
            override fun onResponse(
                call: Call<TokenizePostResponse>,
                response: Response<TokenizePostResponse>
            ) {
                // Take a 400 whose error body is valid JSON: it is decoded and passed to
                // onSuccess. If there is no error body, Gson returns null for the null string, the
                // !! throws, and the catch turns that into ERROR_SERVICE. Malformed JSON ends the
                // same way.
                try {
                    // Error responses carry a TokenizePostResponse in the error body
                    val queryData = response.body() ?: Gson().fromJson(response.errorBody()?.string(), TokenizePostResponse::class.java)!!
                    callback.onSuccess(queryData)
                } catch (e: Exception){
                    callback.onError("ERROR_SERVICE", "TokenizeRepository")
                }
            }

            override fun onFailure(call: Call<TokenizePostResponse>, t: Throwable) {
                val name = if(t is SocketTimeoutException) "ERROR_TIMEOUT" else "ERROR_SERVICE"
                callback.onError(name, "TokenizeRepository - " + t.message)
            }
        })
    }

    /**
     * Uses the same headers and response handling as tokenizeCard. validationID and the flat
     * string map are passed straight to the service's finalizeTokenization.
     */
    fun finalizeTokenization(
        callback: INTokenizeCallback.CallbackPost,
        validationID: String,
        request: HashMap<String, String>
    ){
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = sessionToken
        headers["ALG-API-VERSION"] = API_VERSION
        
        val service = TokenizeProvider.tokenizeService
        service.finalizeTokenization(headers, validationID, request).enqueue(object : Callback<TokenizePostResponse>{
            override fun onResponse(
                call: Call<TokenizePostResponse>,
                response: Response<TokenizePostResponse>
            ) {
                // errorBody().string() consumes the stream, so it is read only once and only when
                // the success body is null.
                try {
                    // Error responses carry a TokenizePostResponse in the error body
                    val queryData = response.body() ?: Gson().fromJson(response.errorBody()?.string(), TokenizePostResponse::class.java)!!
                    callback.onSuccess(queryData)
                } catch (e: Exception){
                    callback.onError("ERROR_SERVICE", "TokenizeRepository")
                }
            }

            override fun onFailure(call: Call<TokenizePostResponse>, t: Throwable) {
                val name = if(t is SocketTimeoutException) "ERROR_TIMEOUT" else "ERROR_SERVICE"
                callback.onError(name, "TokenizeRepository - " + t.message)
            }
        })
    }

    companion object {
        /**
         * Sent unchanged as ALG-API-VERSION on both tokenization calls.
         */
        private const val API_VERSION = "1709847567"
    }

}
