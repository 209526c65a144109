/*
 * Fetches one brand's configuration asynchronously and reports the outcome through a
 * ConfigurationOperationCallBack. getConfiguration builds a fresh service and sends the request
 * with a configurationType header. On a successful response it copies the success flag, the first
 * general3DS entry and the meta section into a ConfigTDSResponse. HTTP errors, empty bodies and
 * malformed JSON map to SERVER_ERROR, and transport problems map to TIME_OUT or CONNECTION_ERROR.
 */
package com.zenvevan.securekey.tdsclient.services.configuration

import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.zenvevan.securekey.tdsclient.model.alignetrequestor.MetaResponse
import com.zenvevan.securekey.tdsclient.model.configuration.ConfigBrand
import com.zenvevan.securekey.tdsclient.model.configuration.ConfigTDSResponse
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigurationRepository {

    fun getConfiguration(configurationOperationCallBack: ConfigurationOperationCallBack, brandCode: String) {

        // configurationType is the only entry passed to the @HeaderMap parameter.
        val headMap = HashMap<String, String>()
        headMap["configurationType"] = "application/3ds"

        // A new service and OkHttpClient are built for every request, so configuration changes
        // apply at once.
        val service                  = ConfigurationApiClient.build()

        val call = service.getConfiguration(headMap, TDSConfiguration.keyAppConfig, brandCode)

        // enqueue returns immediately, so getConfiguration finishes before any callback method
        // runs.
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                // A non-2xx status and a null body both fall through to the else branch with
                // SERVER_ERROR.
                if (response.isSuccessful && response.body() != null) {
                    val jsonResponse: JsonObject

                    try {

                        jsonResponse                 = response.body()!!
                        val configuration            = jsonResponse.get("configuration")
                        // A missing configuration key yields null, which throws here, and a
                        // non-object value makes asJsonObject throw; either case ends in the
                        // catch.
                        val configurationSecction    = configuration.asJsonObject
                        val meta                     = configurationSecction.get("meta")

                        val general3DS               = configurationSecction.get("general3DS")
                        val general3DSSection        = general3DS.asJsonArray
                        // first() throws on an empty array, and only the first brand entry is kept
                        // even if the array holds several.
                        val brand                    = general3DSSection.first()

                        //Set response

                        val configTDSResponse        = ConfigTDSResponse()
                        // A missing or non-boolean success field throws here and becomes
                        // SERVER_ERROR.
                        configTDSResponse.success    = jsonResponse.get("success").asBoolean
                        configTDSResponse.configBrand    = Gson().fromJson(brand, ConfigBrand::class.java)
                        // If meta is absent, fromJson receives null and returns null, so
                        // metaResponse may be null without any error.
                        configTDSResponse.metaResponse   = Gson().fromJson(meta, MetaResponse::class.java)
                        // The safe call skips setEncryptKey when the brand entry parsed to null.
                        configTDSResponse.configBrand?.setEncryptKey()

                        configurationOperationCallBack.onSuccess(configTDSResponse)

                    } catch (e: Exception) {
                        // Any exception raised in the try block is reported as SERVER_ERROR
                        // instead of escaping into Retrofit's callback.
                        configurationOperationCallBack.onError("SERVER_ERROR")
                     }

                } else {
                    configurationOperationCallBack.onError("SERVER_ERROR")
                 }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // A timeout from one of the 30-second limits arrives as SocketTimeoutException.
                // Every other failure becomes CONNECTION_ERROR, including an unreachable host and
                // a body Gson cannot convert to JsonObject.
                if (t is SocketTimeoutException) {
                    configurationOperationCallBack.onError("TIME_OUT")
                 } else {
                    configurationOperationCallBack.onError("CONNECTION_ERROR")
                 }
            }
        })
    }

}
