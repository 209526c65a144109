/*
 * Wraps three affiliation calls (read, create and update). Each builds a JSON header map carrying
 * the session token, enqueues an asynchronous Retrofit call through
 * AffiliationProvider.affiliationService and reports back through a caller-supplied
 * INAffiliationCallback. Every method returns at once. The result arrives later, either through
 * onSuccess with the parsed AffiliationBaseResponse or through onError with an error name and a
 * tag. Apart from the constructor's token no state is kept between calls, so the three methods may
 * be called in any order.
 */
package com.zenvevan.payme.core.rest.repositories

import android.content.Context
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPostRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPutRequest
import com.zenvevan.payme.core.model.affiliation.response.AffiliationBaseResponse
import com.zenvevan.payme.core.rest.interfaces.affiliations.INAffiliationCallback
import com.zenvevan.payme.core.rest.providers.AffiliationProvider
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The sessionToken given here is reused unchanged as the Authorization header of every request,
 * and since it is a val, a different token needs a new instance.
 */
class AffiliationRepository(private val context: Context, private val sessionToken: String) {

    /**
     * ### Service INTERNET
     *
     * This Method is to consult an affiliation.
     */

    fun consultAffiliation(
        callback: INAffiliationCallback.CallbackGet,
        merchantCode: String,
        affiliationCode: String
    ) {
        // A fresh header map is built for each call, and the token is placed as-is, with no scheme
        // prefix added in this class.
        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;

        AffiliationProvider.affiliationService.getAffiliation(header, merchantCode, affiliationCode)
            .enqueue(object : Callback<AffiliationBaseResponse?> {
                override fun onResponse(
                    call: Call<AffiliationBaseResponse?>,
                    response: Response<AffiliationBaseResponse?>
                ) {
                    // Retrofit calls onResponse for any HTTP reply, including error statuses.
                    // body() is null for a non-2xx status or an empty body, and that case falls to
                    // the generic onError below, so the server's error details are not passed to
                    // the caller.
                    val baseResponse = response.body()
                    baseResponse?.let {
                        callback.onSuccess(it)
                    } ?: run {
                        callback.onError("ERROR_SERVICE", "AffiliationRepository")
                    }
                }

                override fun onFailure(
                    call: Call<AffiliationBaseResponse?>,
                    t: kotlin.Throwable
                ) {
                    // onFailure covers calls that got no HTTP reply at all. A
                    // SocketTimeoutException is reported as ERROR_TIMEOUT and any other throwable
                    // as ERROR_SERVICE, with the throwable's message appended to the tag after
                    // "AffiliationRepository - ".
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "AffiliationRepository - ${t.message}")
                }
            })

    }

    /**
     * ### Service INTERNET
     *
     * This Method is to create affiliation.
     */

    fun createAffiliation(
        callback: INAffiliationCallback.CallbackPost,
        request: AffiliationPostRequest
    ) {
        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;

        // Sends the request object to the service's createAffiliation, and the outcome is handled
        // exactly as in consultAffiliation, with a null body mapped to ERROR_SERVICE.
        AffiliationProvider.affiliationService.createAffiliation(header, request)
            .enqueue(object : Callback<AffiliationBaseResponse?> {
                override fun onResponse(
                    call: Call<AffiliationBaseResponse?>,
                    response: Response<AffiliationBaseResponse?>
                ) {
                    val baseResponse = response.body()
                    baseResponse?.let {
                        callback.onSuccess(it)
                    } ?: run {
                        callback.onError("ERROR_SERVICE", "AffiliationRepository")
                    }
                }

                override fun onFailure(
                    call: Call<AffiliationBaseResponse?>,
                    t: kotlin.Throwable
                ) {
                    // This uses the same timeout mapping as the read call, so callers can tell a
                    // timed-out create from other transport errors by errorName alone.
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "AffiliationRepository - ${t.message}")
                }
            })

    }

    /**
     * ### Service INTERNET
     *
     * This Method is to update an affiliation.
     */

    fun updateAffiliation(
        callback: INAffiliationCallback.CallbackPut,
        merchantCode: String,
        affiliationCode: String,
        request: AffiliationPutRequest
    ) {
        val header = hashMapOf<String, String>()
        header["Content-Type"] = "application/json";
        header["Authorization"] = sessionToken;

        // merchantCode and affiliationCode identify the record, while request carries the new
        // values, and they are passed to the service method in that order.
        AffiliationProvider.affiliationService.updateAffiliation(
            header,
            merchantCode,
            affiliationCode,
            request
        )
            .enqueue(object : Callback<AffiliationBaseResponse?> {
                override fun onResponse(
                    call: Call<AffiliationBaseResponse?>,
                    response: Response<AffiliationBaseResponse?>
                ) {
                    val baseResponse = response.body()
                    baseResponse?.let {
                        callback.onSuccess(it)
                    } ?: run {
                        callback.onError("ERROR_SERVICE", "AffiliationRepository")
                    }
                }

                override fun onFailure(
                    call: Call<AffiliationBaseResponse?>,
                    t: kotlin.Throwable
                ) {
                    // Error names here match those of the other two methods, so callers can handle
                    // errors from all three the same way.
                    var errorName = "ERROR_SERVICE"
                    if (t is SocketTimeoutException) {
                        errorName = "ERROR_TIMEOUT"
                    }
                    callback.onError(errorName, "AffiliationRepository - ${t.message}")
                }
            })

    }
}
