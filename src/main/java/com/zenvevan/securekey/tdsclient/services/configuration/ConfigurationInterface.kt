/*
 * Declares the configuration GET and returns the raw JSON as a Gson JsonObject, so
 * ConfigurationRepository picks the nested sections out by hand.
 */
package com.zenvevan.securekey.tdsclient.services.configuration

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

interface ConfigurationInterface {

    /**
     * ConfigurationRepository fills key from TDSConfiguration.keyAppConfig.
     */
    @GET("configuration/{key}/3ds/{brandCode}")
    fun getConfiguration(
        @HeaderMap headers: Map<String, String>,
        @Path("key") key: String,
        @Path("brandCode") brandCode: String
    ): Call<JsonObject>
}
