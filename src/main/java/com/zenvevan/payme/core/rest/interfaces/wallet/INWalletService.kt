/*
 * Declares the wallet endpoints that save, list and delete a user's stored card tokens for a
 * merchant. Every call takes a header map. saveCard and deleteToken return the raw okhttp
 * ResponseBody, so the caller must read and close it. getListToken is parsed into
 * WalletGetResponse.
 */
package com.zenvevan.payme.core.rest.interfaces.wallet

import com.zenvevan.payme.core.model.wallet.request.WalletPostRequest
import com.zenvevan.payme.core.model.wallet.response.WalletGetResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface INWalletService {

    /**
     * The body is declared nullable and carries the card to store.
     */
    @POST("/payme-sdk/wallet")
    fun saveCard(@HeaderMap headers: Map<String, String>,
                 @Body request: WalletPostRequest?): Call<ResponseBody>

    @GET("/payme-sdk/wallet/{merchant_code}/{user_id}")
    fun getListToken(@HeaderMap headers: Map<String, String>,
                     @Path(value = "merchant_code") merchantCode: String,
                     @Path(value = "user_id") userID: String): Call<WalletGetResponse>

    /**
     * The token is the last path segment, after the merchant code and user id.
     */
    @DELETE("/payme-sdk/wallet/{merchant_code}/{user_id}/{token}")
    fun deleteToken(@HeaderMap headers: Map<String, String>,
                    @Path(value = "merchant_code") merchantCode: String,
                    @Path(value = "user_id") userID: String,
                    @Path(value = "token") token: String): Call<ResponseBody>
}
