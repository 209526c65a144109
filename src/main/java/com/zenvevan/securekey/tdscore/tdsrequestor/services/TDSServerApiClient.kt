/*
 * Builds the Retrofit service that posts authentication requests to the server whose base URL
 * comes from TDSConfiguration. It converts JSON with Gson and sends requests through an OkHttp
 * client with ten-second timeouts.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.services

import com.zenvevan.securekey.tdscore.TDSConfiguration
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object TDSServerApiClient {
    /**
     * These values are in seconds and are applied in getHttpClient.
     */
    private const val readTimeOut = 10L
    private const val writeTimeOut = 10L
    private const val connectTimeOut = 10L

    private fun apiBaseUrl(): String {
        return TDSConfiguration.getSecureKeySeverURL()
    }

    /**
     * Each call builds a new Retrofit instance and OkHttp client, reading the base URL and log
     * flag from TDSConfiguration at that moment, so a configuration change applies to the next
     * call.
     */
    fun build(): TDSServerServiceInterface {
        return Retrofit.Builder()
                .baseUrl(apiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build().create(TDSServerServiceInterface::class.java)
    }

    private fun getHttpClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        return OkHttpClient.Builder().also {
            // Request and response bodies are logged in full only when TDSConfiguration enables
            // printing.
            if (TDSConfiguration.getPrintLog()) {
                it.addInterceptor(interceptor)
            }
            it.connectTimeout(connectTimeOut, TimeUnit.SECONDS)
            it.writeTimeout(writeTimeOut, TimeUnit.SECONDS)
            it.readTimeout(readTimeOut, TimeUnit.SECONDS)
        }.build()
    }
}
