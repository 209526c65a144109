/*
 * Builds Retrofit instances that parse JSON with Gson over OkHttp. Each call builds a new
 * OkHttpClient whose read, connect and write timeouts share one value in seconds.
 */
package com.zenvevan.payme.core.rest

import com.zenvevan.payme.core.util.PMGlobalConfiguration
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private fun getHttpClient(timeout: Long): OkHttpClient {

        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val client = OkHttpClient.Builder()

        // Full request and response bodies are logged only when printLog is set.
        if (PMGlobalConfiguration.printLog)
            client.addInterceptor(loggingInterceptor)

        client.readTimeout(timeout, TimeUnit.SECONDS)
        client.connectTimeout(timeout, TimeUnit.SECONDS)
        client.writeTimeout(timeout, TimeUnit.SECONDS)
        // A request is not retried automatically after a connection failure.
        client.retryOnConnectionFailure(false)

        return client.build()
    }

    /**
     * timeout defaults to 30 seconds. Retrofit rejects a baseUrl that does not end in a slash.
     */
    fun getClient(baseUrl: String, timeout: Long = 30): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(getHttpClient(timeout))
            .build()
    }

}
