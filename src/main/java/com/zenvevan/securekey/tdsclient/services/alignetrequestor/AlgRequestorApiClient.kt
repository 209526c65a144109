/*
 * Builds a Retrofit implementation of AlgRequestorServiceInterface that uses Gson for JSON bodies.
 * The base URL is read from TDSConfiguration on every build call. Each call also creates a new
 * OkHttpClient with 30-second read, connect and write timeouts. Full-body HTTP logging is attached
 * only while TDSConfiguration.printLog is true.
 */
package com.zenvevan.securekey.tdsclient.services.alignetrequestor

import com.zenvevan.securekey.tdscore.TDSConfiguration

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AlgRequestorApiClient {

    /**
     * This is a getter rather than a stored value, so a changed secureKeySeverURL takes effect on
     * the next build.
     */
    private val API_BASE_URL: String
        get() = TDSConfiguration.secureKeySeverURL

    fun build(): AlgRequestorServiceInterface {

        return Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(AlgRequestorServiceInterface::class.java)
    }

    /**
     * The client is recomputed on each access, so every build gets its own OkHttpClient and
     * connection pool.
     */
    private val httpClient: OkHttpClient
        get() {

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val builder = OkHttpClient.Builder()

            // When printLog is false the interceptor is created but never attached, and nothing is
            // logged.
            if (TDSConfiguration.printLog) {
                builder.addInterceptor(interceptor)
            }

            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.writeTimeout(30, TimeUnit.SECONDS)
            return builder.build()
        }
}
