/*
 * Declares the Retrofit endpoints for charges. Each method returns a Call that sends the given
 * header map and fills the braced path segments from its @Path arguments. Two GETs read a charge,
 * one DELETE reverses it, and two POSTs create or finalize it. The responses are the charge types
 * that INChargesCallback hands on.
 */
package com.zenvevan.payme.core.rest.interfaces.charges

import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.response.ChargesDeleteResponse
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface INChargesService {

    /**
     * Path values are substituted by name: merchant M1, operation 7 and transaction T9 give
     * /charges/M1/7/T9.
     */
    @GET("/charges/{merchant_code}/{operation_number}/{transaction_id}")
    fun getTransaction(@HeaderMap headers: Map<String, String>,
                       @Path(value = "merchant_code") merchantCode: String,
                       @Path(value = "operation_number") operationNumber: String,
                       @Path(value = "transaction_id") transactionID: String): Call<ChargesGetResponse>

    /**
     * Same path without the transaction segment, and it returns the same type as getTransaction.
     */
    @GET("/charges/{merchant_code}/{operation_number}")
    fun getOperation(@HeaderMap headers: Map<String, String>,
                       @Path(value = "merchant_code") merchantCode: String,
                       @Path(value ="operation_number") operationNumber: String): Call<ChargesGetResponse>

    /**
     * Targets the whole operation path, not a single transaction id.
     */
    @DELETE("/charges/{merchant_code}/{operation_number}")
    fun cancelReverseTransaction(@HeaderMap headers: Map<String, String>,
                        @Path(value = "merchant_code") merchantCode: String,
                        @Path(value = "operation_number") operationNumber: String): Call<ChargesDeleteResponse>

    /**
     * The request is sent as the body, and the signature allows it to be null.
     */
    @POST("/charges")
    fun authorizeTransaction(@HeaderMap headers: Map<String, String>,
                                 @Body request: ChargesRequest?): Call<ChargesPostResponse>

    /**
     * Uses a /payment path instead of /charges and sends a plain string map as the body, yet
     * answers with the same type as authorizeTransaction.
     */
    @POST("/payment/finalize/{payment_method}/{transaction_id}")
    fun finalizePayment(@HeaderMap headers: Map<String, String>,
                            @Path(value = "payment_method") paymentMethod: String,
                            @Path(value = "transaction_id") transactionID: String,
                                 @Body request: HashMap<String, String>): Call<ChargesPostResponse>


}
