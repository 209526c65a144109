/*
 * Fetches a merchant's configuration through ConfigProvider's service and reports it to an
 * INMerchantConfigCallback.Callback. The request runs asynchronously through Retrofit's enqueue,
 * so exactly one of onSuccess or onError is invoked later for each call. The repository keeps no
 * state between calls.
 */
package com.zenvevan.payme.core.rest.repositories

import android.content.Context
import com.zenvevan.payme.core.model.config.response.ConfigurationResponse
import com.zenvevan.payme.core.rest.interfaces.config.INMerchantConfigCallback
import com.zenvevan.payme.core.rest.providers.ConfigProvider
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigRepository(private val context: Context){

    fun getCommerceConfig(callback: INMerchantConfigCallback.Callback, merchantCode: String) {
        ConfigProvider.configService.getConfigPayme(merchantCode).enqueue(object :
            Callback<ConfigurationResponse> {
            override fun onResponse(
                call: Call<ConfigurationResponse>,
                response: Response<ConfigurationResponse>
            ) {
                // Success needs both a 2xx status and a parsed body. Anything else, for example a
                // 404, gives the caller ERROR_SERVICE tagged only with the class name.
                if (response.isSuccessful && response.body() != null){
                    val configData = response.body()!!
                    callback.onSuccess(configData)
                } else{
                    callback.onError("ERROR_SERVICE", "ConfigRepository")
                }
            }

            override fun onFailure(call: Call<ConfigurationResponse>, t: Throwable) {
                val name = if(t is SocketTimeoutException) "ERROR_TIMEOUT" else "ERROR_SERVICE"
                callback.onError(name, "ConfigRepository - " + t.message)
            }

        })
    }
}
