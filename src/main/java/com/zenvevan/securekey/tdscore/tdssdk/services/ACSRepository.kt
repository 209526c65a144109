package com.zenvevan.securekey.tdscore.tdssdk.services

import com.zenvevan.securekey.tdscore.tdssdk.model.ErrorMessageChallenge
import com.zenvevan.securekey.tdscore.tdssdk.model.cres.CRes
import com.zenvevan.securekey.tdscore.tdssdk.utils.getDomain
import com.zenvevan.securekey.tdscore.tdssdk.utils.getPath
import java.net.SocketTimeoutException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends CReq and error messages to the ACS. Each CReq answer goes to acsProtocol with "" or the
 * failure ("TIME_OUT", "CONNECTION_ERROR"); once a cancel CReq has been answered, it reports
 * "CHALLENGE_CANCELED".
 */
class ACSRepository {

    var acsProtocol: ACSProtocol? = null

    /**
     * Set when the CReq sent is the cardholder's cancel.
     */
    var cancelling = false

    fun requestChallenge(url: String, cReqEncrypted: String, actionForChallenge: (CRes) -> Unit) {
        ACSApiClient.setACSUrl(url.getDomain())
        val body = cReqEncrypted.toRequestBody("application/jose; charset=UTF-8".toMediaType())
        ACSApiClient.build(true).sendCReqToACS(url.getPath(), body).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val errorMessage = if (cancelling) "CHALLENGE_CANCELED" else ""
                acsProtocol?.onRespondCRes(errorMessage, response.code(), response.body() ?: "", actionForChallenge)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                val errorMessage = if (t is SocketTimeoutException) "TIME_OUT" else "CONNECTION_ERROR"
                acsProtocol?.onRespondCRes(errorMessage, 0, "", actionForChallenge)
            }
        })
    }

    /**
     * Tells the ACS about an error; the answer is not read, and done runs either way.
     */
    fun sendError(url: String, errorMessage: ErrorMessageChallenge, done: () -> Unit) {
        ACSApiClient.setACSUrl(url.getDomain())
        ACSApiClient.build().sendErrorToACS(url.getPath(), errorMessage).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) = done()
            override fun onFailure(call: Call<Void>, t: Throwable) = done()
        })
    }
}
