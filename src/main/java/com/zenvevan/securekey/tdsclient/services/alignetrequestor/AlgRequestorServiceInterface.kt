/*
 * Declares the two requestor endpoints that AlgRequestorApiClient.build turns into a Retrofit
 * implementation. The GET carries the acquirer merchant id and the brand code in its path. The
 * POST sends a VersioningRequest as a Gson-serialized body. Both methods take caller-supplied
 * headers and return an unexecuted Call, so the caller decides whether to execute or enqueue it.
 */
package com.zenvevan.securekey.tdsclient.services.alignetrequestor

import com.zenvevan.securekey.tdsclient.model.alignetrequestor.PreAuthResponse
import com.zenvevan.securekey.tdsclient.model.alignetrequestor.VersioningRequest
import com.zenvevan.securekey.tdsclient.model.alignetrequestor.VersioningResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface AlgRequestorServiceInterface {

    // Pre Authentication

    @GET("securekey-sdk/pre-authentication/{acquirermerchantid}/{brandCode}")
    fun getPreAuthentication(
        @HeaderMap         headers: Map<String, String>,
        @Path("acquirermerchantid") acquirerMerchantId: String,
        @Path("brandCode") brandCode: String
    ): Call<PreAuthResponse>

    // Versioning

    @POST("securekey-sdk/versioning")
    fun postVersioning(
        @HeaderMap                      headers: Map<String, String>,
        @Body           versioningRequest: VersioningRequest
    ): Call<VersioningResponse>

}
