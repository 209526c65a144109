/*
 * Sends an authentication request asynchronously and passes the outcome to the
 * ThreeDSServerProtocol listener that is assigned. Each failure is reported as one of three error
 * codes.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.services

import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.AReq
import com.zenvevan.securekey.tdscore.tdsrequestor.model.ares.ARes
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TDSServerRepository {

    /**
     * Set this before the callback fires, because while it is null the results are dropped without
     * notice.
     */
    internal var threeDSServerProtocol: ThreeDSServerProtocol? = null

    fun authentication(aReq: AReq){
        TDSServerApiClient.build().sendAReqTo3DSServer(aReq).enqueue(object : Callback<ARes>{
            override fun onFailure(call: Call<ARes>, t: Throwable) {
                // A socket timeout reports TIME_OUT, and any other transport failure reports
                // CONNECTION_ERROR.
                if (t is SocketTimeoutException) {
                    threeDSServerProtocol?.onErrorARes("TIME_OUT")
                } else {
                    threeDSServerProtocol?.onErrorARes("CONNECTION_ERROR")
                }
            }

            override fun onResponse(call: Call<ARes>, response: Response<ARes>) {
                // A non-2xx status and an empty body both report SERVER_ERROR, so success always
                // passes a non-null ARes.
                if(response.isSuccessful && response.body() != null) {
                    threeDSServerProtocol?.onSuccessARes(response.body()!!)
                } else {
                    threeDSServerProtocol?.onErrorARes("SERVER_ERROR")
                }
            }

        })
    }
}
