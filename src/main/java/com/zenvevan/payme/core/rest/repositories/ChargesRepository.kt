/*
 * Issues the charge-related calls (authorizing, cancelling, querying and finalizing a payment)
 * through ChargesProvider.chargesService. Each call sends the session token and a fixed API
 * version header, and reports asynchronously through an INChargesCallback. The three write-style
 * calls (authorize, cancel, finalize) try to parse a non-2xx error body into the same response
 * type and pass it to onSuccess, so callers must inspect the returned object to tell success from
 * a server-side rejection. The two query calls instead map a missing body straight to onError.
 * Transport failures in all five calls go to onError, with timeouts named ERROR_TIMEOUT.
 */
package com.zenvevan.payme.core.rest.repositories

import android.content.Context
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.response.ChargesDeleteResponse
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.providers.ChargesProvider
import com.google.gson.Gson
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the constructor's token, and each method builds its own headers, so instances carry
 * no per-request state.
 */
class ChargesRepository(private val context: Context, private val sessionToken: String) {

    companion object {
        /**
         * This value is sent unchanged as the ALG-API-VERSION header on all five requests, so
         * changing it affects every call in this class.
         */
        private const val API_VERSION = "1709847567";
    }

    /**
     * ### Service INTERNET
     *
     * This Method is to autorize a transaction.
     */

    fun authorizeTransaction(
        callback: INChargesCallback.CallbackPost,
        request: ChargesRequest
    ) {

        // Every charges call uses the same header set: the JSON content type, the raw token as
        // Authorization, and the version constant.
        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;
        header["ALG-API-VERSION"] = API_VERSION;

        ChargesProvider.chargesService.authorizeTransaction(header, request)
            .enqueue(object : Callback<ChargesPostResponse?> {
                override fun onResponse(
                    call: Call<ChargesPostResponse?>,
                    response: Response<ChargesPostResponse?>
                ) {
                    // The try covers both branches, so a failure while reading or parsing the
                    // error body ends in onError instead of escaping the Retrofit callback. An
                    // exception thrown by callback.onSuccess itself is also caught here and turns
                    // into onError.
                    try {
                        val baseResponse = response.body()
                        baseResponse?.let {
                            callback.onSuccess(it)
                        } ?: run {
                            // For a non-2xx reply Retrofit leaves body() null and keeps the
                            // payload in errorBody(). That payload is read once as a string and
                            // parsed by Gson into ChargesPostResponse, so a 4xx reply whose JSON
                            // fits that type reaches the caller through onSuccess, not onError.
                            val gson = Gson()
                            val errorBase =
                                gson.fromJson(
                                    response.errorBody()?.string(),
                                    ChargesPostResponse::class.java
                                )
                            // If errorBody() is null or empty, Gson returns null and the !!
                            // throws, which the catch below turns into ERROR_SERVICE.
                            callback.onSuccess(errorBase!!)
                        }
                    } catch (e: Exception) {
                        callback.onError("ERROR_SERVICE", "ChargesRepository")
                    }
                }

                // This is reached only when no HTTP reply arrived, and the error tag includes the
                // throwable's message for diagnosis.
                override fun onFailure(
                    call: Call<ChargesPostResponse?>,
                    t: kotlin.Throwable
                ) {
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "ChargesRepository - ${t.message}")
                }
            })

    }

    /**
     * ### Service INTERNET
     *
     * This Method is to cancel transaction.
     */

    fun cancelTransaction(
        callback: INChargesCallback.CallbackDelete,
        merchantCode: String,
        operationNumber: String
    ) {

        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;
        header["ALG-API-VERSION"] = API_VERSION;

        // Calls the service's cancelReverseTransaction with the merchant code and operation
        // number. The reply is handled as in authorizeTransaction, except that error bodies are
        // parsed into ChargesDeleteResponse.
        ChargesProvider.chargesService.cancelReverseTransaction(
            header,
            merchantCode,
            operationNumber
        )
            .enqueue(object : Callback<ChargesDeleteResponse?> {
                override fun onResponse(
                    call: Call<ChargesDeleteResponse?>,
                    response: Response<ChargesDeleteResponse?>
                ) {
                    try {
                        val baseResponse = response.body()
                        baseResponse?.let {
                            callback.onSuccess(it)
                        } ?: run {
                            val gson = Gson()
                            val errorBase =
                                gson.fromJson(
                                    response.errorBody()?.string(),
                                    ChargesDeleteResponse::class.java
                                )
                            // Malformed JSON in the error body makes Gson throw, which also ends
                            // in ERROR_SERVICE through the catch.
                            callback.onSuccess(errorBase!!)
                        }
                    } catch (e: Exception) {
                        callback.onError("ERROR_SERVICE", "ChargesRepository")
                    }
                }

                override fun onFailure(
                    call: Call<ChargesDeleteResponse?>,
                    t: kotlin.Throwable
                ) {
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "ChargesRepository - ${t.message}")
                }
            })

    }

    /**
     * ### Service INTERNET
     *
     * This Method is to consult a transaction.
     */

    fun consultTransaction(
        callback: INChargesCallback.CallbackGet,
        merchantCode: String,
        operationNumber: String,
        transactionID: String
    ) {

        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;
        header["ALG-API-VERSION"] = API_VERSION;

        // Looks up one transaction by merchant code, operation number and transaction ID, whereas
        // consultOperation below uses the same response type and callback but omits the
        // transaction ID.
        ChargesProvider.chargesService.getTransaction(
            header,
            merchantCode,
            operationNumber,
            transactionID
        )
            .enqueue(object : Callback<ChargesGetResponse?> {
                override fun onResponse(
                    call: Call<ChargesGetResponse?>,
                    response: Response<ChargesGetResponse?>
                ) {
                    // Unlike the write calls, a null body here is not parsed: any non-2xx status
                    // goes straight to onError with ERROR_SERVICE. There is also no try, so an
                    // exception from callback.onSuccess is not caught in this handler.
                    val baseResponse = response.body()
                    baseResponse?.let {
                        callback.onSuccess(it)
                    } ?: run {
                        callback.onError("ERROR_SERVICE", "ChargesRepository")
                    }
                }

                override fun onFailure(
                    call: Call<ChargesGetResponse?>,
                    t: kotlin.Throwable
                ) {
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "ChargesRepository - ${t.message}")
                }
            })

    }

    /**
     * ### Service INTERNET
     *
     * This Method is to consult an operation.
     */

    fun consultOperation(
        callback: INChargesCallback.CallbackGet,
        merchantCode: String,
        operationNumber: String
    ) {

        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;
        header["ALG-API-VERSION"] = API_VERSION;

        // Handling is the same as in consultTransaction, so both query calls report results
        // through one INChargesCallback.CallbackGet shape.
        ChargesProvider.chargesService.getOperation(
            header,
            merchantCode,
            operationNumber
        )
            .enqueue(object : Callback<ChargesGetResponse?> {
                override fun onResponse(
                    call: Call<ChargesGetResponse?>,
                    response: Response<ChargesGetResponse?>
                ) {
                    val baseResponse = response.body()
                    baseResponse?.let {
                        callback.onSuccess(it)
                    } ?: run {
                        callback.onError("ERROR_SERVICE", "ChargesRepository")
                    }
                }

                override fun onFailure(
                    call: Call<ChargesGetResponse?>,
                    t: kotlin.Throwable
                ) {
                    // Error naming is identical across all five methods and differs only in the
                    // appended message.
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "ChargesRepository - ${t.message}")
                }
            })

    }

    /**
     * ### Service INTERNET
     *
     * This Method is to finalize payment.
     */

    fun finalizePayment(
        callback: INChargesCallback.CallbackPost,
        paymentMethod: String,
        transactionID: String,
        request: HashMap<String, String>
    ) {

        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;
        header["ALG-API-VERSION"] = API_VERSION;

        // request is a plain string map rather than a request model, so this class passes its keys
        // through unchecked, together with paymentMethod and transactionID.
        ChargesProvider.chargesService.finalizePayment(
            header,
            paymentMethod,
            transactionID,
            request
        )
            .enqueue(object : Callback<ChargesPostResponse?> {
                override fun onResponse(
                    call: Call<ChargesPostResponse?>,
                    response: Response<ChargesPostResponse?>
                ) {
                    try {
                        val baseResponse = response.body()
                        baseResponse?.let {
                            callback.onSuccess(it)
                        } ?: run {
                            // This is the same fallback as in authorizeTransaction: a non-2xx
                            // reply is parsed into ChargesPostResponse and handed to onSuccess,
                            // while an empty or malformed error body ends in onError.
                            val gson = Gson()
                            val errorBase =
                                gson.fromJson(
                                    response.errorBody()?.string(),
                                    ChargesPostResponse::class.java
                                )
                            callback.onSuccess(errorBase!!)
                        }
                    } catch (e: Exception) {
                        callback.onError("ERROR_SERVICE", "ChargesRepository")
                    }
                }

                override fun onFailure(
                    call: Call<ChargesPostResponse?>,
                    t: kotlin.Throwable
                ) {
                    // A timeout while finalizing is reported as ERROR_TIMEOUT. This class does not
                    // retry, so any further handling is left to the callback.
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "ChargesRepository - ${t.message}")
                }
            })

    }
}
