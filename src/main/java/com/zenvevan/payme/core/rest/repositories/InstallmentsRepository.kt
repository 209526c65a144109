/*
 * Looks up installment options for a card BIN and merchant, sends the session token as the
 * Authorization header, and hands the result to an INInstallmentsCallback.Callback. The last
 * issued Retrofit call is kept in a field, so each new lookup cancels the previous one before it
 * starts. Socket timeouts map to ERROR_TIMEOUT and every other failure maps to ERROR_SERVICE.
 */
package com.zenvevan.payme.core.rest.repositories

import android.content.Context
import com.zenvevan.payme.core.model.installments.response.InstallmentsResponse
import com.zenvevan.payme.core.rest.interfaces.installments.INInstallmentsCallback
import com.zenvevan.payme.core.rest.providers.InstallmentsProvider
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstallmentsRepository(
    private val context: Context,
    private val sessionToken: String
) {

    /**
     * Holds the most recent request and is null until the first lookup. It is replaced on each
     * call and is read only to cancel the prior request.
     */
    var call: Call<InstallmentsResponse>? = null

    fun getInstallments(
        callback: INInstallmentsCallback.Callback,
        merchantCode: String,
        bin: String
    ){
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = sessionToken
        
        // Drop any pending request before issuing a new one
        call?.cancel()
        
        call = InstallmentsProvider.installmentsService.getInstallments(headers, merchantCode, bin)
        
        // If the earlier call was still in flight when it was cancelled, Retrofit reports that
        // through the earlier callback's onFailure with an IOException, so its caller gets
        // ERROR_SERVICE.
        call?.enqueue(object : Callback<InstallmentsResponse>{
            override fun onResponse(
                call: Call<InstallmentsResponse>,
                response: Response<InstallmentsResponse>
            ) {
                if (response.isSuccessful && response.body() != null){
                    val queryData = response.body()!!
                    callback.onSuccess(queryData)
                } else{
                    callback.onError("ERROR_SERVICE", "InstallmentsRepository")
                }
            }

            override fun onFailure(call: Call<InstallmentsResponse>, t: Throwable) {
                val name = if(t is SocketTimeoutException) "ERROR_TIMEOUT" else "ERROR_SERVICE"
                callback.onError(name, "InstallmentsRepository - " + t.message)
            }
        })
    }
}
