/*
 * Declares the installments lookup for a merchant and a card bin.
 */
package com.zenvevan.payme.core.rest.interfaces.installments

import com.zenvevan.payme.core.model.installments.response.InstallmentsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

interface INInstallmentsService {

    /**
     * The header map's values are typed nullable here. Merchant M1 and bin 411111 give
     * /installments/merchant/M1/bin/411111.
     */
    @GET("/installments/merchant/{merchantCode}/bin/{bin}")
    fun getInstallments(@HeaderMap headers: Map<String, String?>,
                        @Path(value = "merchantCode") merchantCode: String,
                        @Path(value = "bin") bin: String): Call<InstallmentsResponse>

}
