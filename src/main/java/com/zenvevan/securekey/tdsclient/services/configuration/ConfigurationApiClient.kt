/*
 * Builds a Retrofit implementation of ConfigurationInterface that uses Gson for JSON. The base URL
 * is read from TDSConfiguration each time build runs. Every build creates a fresh OkHttpClient
 * with 30-second read, connect and write timeouts. Body-level logging is added only when
 * TDSConfiguration.printLog is set.
 */
package com.zenvevan.securekey.tdsclient.services.configuration

import com.zenvevan.securekey.tdscore.TDSConfiguration

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ConfigurationApiClient {

    /**
     * Read on each build, so ConfigurationRepository always targets the currently configured
     * server.
     */
    private val API_BASE_URL: String
        get() = TDSConfiguration.secureKeySeverURL

    fun build(): ConfigurationInterface {

        return Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(ConfigurationInterface::class.java)
    }

    private val httpClient: OkHttpClient
        get() {

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val builder = OkHttpClient.Builder()

            // The interceptor logs whole request and response bodies, and it is attached only
            // under this flag.
            if (TDSConfiguration.printLog) {
                builder.addInterceptor(interceptor)
            }

            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.writeTimeout(30, TimeUnit.SECONDS)
            return builder.build()
        }
}
