package com.zenvevan.securekey.tdsclient.services.alignetrequestor

import com.zenvevan.securekey.tdsclient.model.alignetrequestor.VersioningRequest
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Calls the SecureKey requestor services with the merchant's key. Errors are reported as
 * "TIME_OUT", "CONNECTION_ERROR" or "SERVER_ERROR".
 */
class AlgRequestorRepository(private val key: String) {

    fun getVersioning(callBack: AlgRequestorOperationCallBack, versioningRequest: VersioningRequest) {
        AlgRequestorApiClient.build()
            .postVersioning(mapOf("Authorization" to key), versioningRequest)
            .enqueue(callbackOf(callBack))
    }

    fun getPreAuthentication(
        callBack: AlgRequestorOperationCallBack,
        threeDSServerTransID: String,
        acquirerMerchantID: String,
        brandCode: String
    ) {
        val headers = mapOf("Authorization" to key, "threeDSServerTransID" to threeDSServerTransID)
        AlgRequestorApiClient.build()
            .getPreAuthentication(headers, acquirerMerchantID, brandCode)
            .enqueue(callbackOf(callBack))
    }

    private fun <T> callbackOf(callBack: AlgRequestorOperationCallBack) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful && response.body() != null) {
                callBack.onSuccess(response.body())
            } else {
                callBack.onError("SERVER_ERROR")
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            callBack.onError(if (t is SocketTimeoutException) "TIME_OUT" else "CONNECTION_ERROR")
        }
    }
}
