/*
 * Declares two tokenization POSTs. tokenizeCard sends a typed card request, and
 * finalizeTokenization completes a validation identified by id. Both return TokenizePostResponse
 * and take a header map.
 */
package com.zenvevan.payme.core.rest.interfaces.tokenize

import com.zenvevan.payme.core.model.tokenize.request.TokenizePostRequest
import com.zenvevan.payme.core.model.tokenize.response.TokenizePostResponse
import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface INTokenizeService {

    @POST("/tokens")
    fun tokenizeCard(@HeaderMap headers: Map<String, String>,
                     @Body request: TokenizePostRequest?): Call<TokenizePostResponse>

    /**
     * The validation id fills the path. The body is a plain string map rather than a typed request
     * model.
     */
    @POST("/payme-sdk/tokens/finalize/{validation_id}")
    fun finalizeTokenization(@HeaderMap headers: Map<String, String>,
                             @Path(value = "validation_id") validationID: String,
                             @Body request: HashMap<String, String>): Call<TokenizePostResponse>

}
