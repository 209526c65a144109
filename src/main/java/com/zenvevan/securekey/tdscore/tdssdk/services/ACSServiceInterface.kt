/*
 * Declares the two POST calls to the ACS; @Url supplies the target on each call, and an absolute
 * URL there replaces the base URL.
 */
package com.zenvevan.securekey.tdscore.tdssdk.services

import com.zenvevan.securekey.tdscore.tdssdk.model.ErrorMessageChallenge
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ACSServiceInterface {
    /**
     * The body is already an encrypted JOSE payload, and the reply comes back as a raw String.
     */
    @Headers("Content-Type: application/jose; charset=UTF-8")
    @POST
    fun sendCReqToACS(@Url url: String, @Body cReqCrypted: RequestBody): Call<String>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST
    fun sendErrorToACS(@Url url: String, @Body errorMessageClient: ErrorMessageChallenge): Call<Void>
}
