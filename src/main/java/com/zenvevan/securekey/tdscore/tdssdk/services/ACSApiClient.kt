/*
 * Builds Retrofit services for calls to an ACS. setACSUrl stores the base URL in shared object
 * state, and build reads it each time, so the URL must be set before build is called. Each build
 * call creates a fresh OkHttpClient with 10-second read, write and connect timeouts.
 */
package com.zenvevan.securekey.tdscore.tdssdk.services

import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ACSApiClient {

    private var API_BASE_URL = ""
    private val readTimeOut: Long = 10
    private val writeTimeOut: Long = 10
    private val connectTimeOut: Long = 10

    fun setACSUrl(acsUrl: String) {
        API_BASE_URL = acsUrl
    }

    fun build(forChallenge: Boolean = false): ACSServiceInterface {
        val builder = Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .client(getHttpClient())

        // Challenge calls return the raw reply as a String, so they use the scalars converter;
        // sendErrorToACS sends an object body, so it needs the lenient Gson branch.
        if (forChallenge) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        } else {
            builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()));
        }

        val retrofit = builder.build()

        return retrofit.create(ACSServiceInterface::class.java)
    }

    private fun getHttpClient(): OkHttpClient {

        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val clientBuilder = OkHttpClient.Builder()
        // Full request and response bodies are logged only when TDSConfiguration.printLog is set;
        // otherwise no interceptor is attached.
        if (TDSConfiguration.printLog) {
            clientBuilder.addInterceptor(httpLoggingInterceptor)
        }

        clientBuilder.readTimeout(readTimeOut, TimeUnit.SECONDS)
        clientBuilder.connectTimeout(connectTimeOut, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(writeTimeOut, TimeUnit.SECONDS)

        return clientBuilder.build()
    }
}
