/*
 * Declares the Retrofit endpoints that read, create and update recurring affiliations. Each method
 * takes caller-supplied headers and returns a Call that the caller must execute or enqueue. All
 * three decode the reply as AffiliationBaseResponse.
 */
package com.zenvevan.payme.core.rest.interfaces.affiliations

import com.zenvevan.payme.core.model.affiliation.request.AffiliationPostRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPutRequest
import com.zenvevan.payme.core.model.affiliation.response.AffiliationBaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface INAffiliationService {
    /**
     * The leading slash resolves the path against the host of the base URL, dropping any path the
     * base URL itself carries.
     */
    @GET("/recurring/affiliations/{merchant_code}/{affiliation_code}")
    fun getAffiliation(
        @HeaderMap headers: Map<String, String>,
        @Path("merchant_code") merchantCode:String,
        @Path("affiliation_code") affiliationCode:String
    ): Call<AffiliationBaseResponse>

    /**
     * Creation sends only the JSON body. The merchant and affiliation codes appear in the path
     * only when reading or updating.
     */
    @POST("/recurring/affiliations")
    fun createAffiliation(
        @HeaderMap headers: Map<String, String>,
        @Body request: AffiliationPostRequest
    ): Call<AffiliationBaseResponse>

    /**
     * Uses the same path as getAffiliation and carries the changes in the body.
     */
    @PUT("/recurring/affiliations/{merchant_code}/{affiliation_code}")
    fun updateAffiliation(
        @HeaderMap headers: Map<String, String>,
        @Path("merchant_code") merchantCode:String,
        @Path("affiliation_code") affiliationCode:String,
        @Body request: AffiliationPutRequest
    ): Call<AffiliationBaseResponse>
}
