/*
 * Declares the merchant initialization GET. It has no header parameter, and its only input is the
 * merchant code, which is placed into the path.
 */
package com.zenvevan.payme.core.rest.interfaces.config

import com.zenvevan.payme.core.model.config.response.ConfigurationResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface INMerchantConfigService {

    @GET("/payme-sdk/initialization/{merchantCode}")
    fun getConfigPayme(@Path(value = "merchantCode") merchantCode: String): Call<ConfigurationResponse>

}
