/*
 * Declares the one endpoint that posts an AReq as JSON and parses the reply as an ARes.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.services

import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.AReq
import com.zenvevan.securekey.tdscore.tdsrequestor.model.ares.ARes
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface TDSServerServiceInterface {
    @Headers(
        "MESSAGE-TYPE: AREQ",
        "Content-Type: application/json;charset=UTF-8"
    )
    /**
     * This path is relative to the configured base URL.
     */
    @POST("securekey-sdk/authentication")
    fun sendAReqTo3DSServer(@Body aReq: AReq): Call<ARes>
}
