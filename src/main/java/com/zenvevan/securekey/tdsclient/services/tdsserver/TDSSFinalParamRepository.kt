package com.zenvevan.securekey.tdsclient.services.tdsserver

import com.zenvevan.securekey.tdsclient.model.tdsserver.TDSSFinalParamResponse
import com.zenvevan.securekey.tdscore.TDSConfiguration
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Fetches the final authentication values of a challenged transaction from the 3DS server.
 */
class TDSSFinalParamRepository {

    fun getFinalParam(callBack: TDSSFinalParamOperationCallBack, threeDSServerTransID: String) {
        val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()
        Retrofit.Builder()
            .baseUrl(TDSConfiguration.secureKeySeverURL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(TDSSFinalParamInterface::class.java)
            .getFinalParam(threeDSServerTransID)
            .enqueue(object : Callback<TDSSFinalParamResponse> {
                override fun onResponse(call: Call<TDSSFinalParamResponse>, response: Response<TDSSFinalParamResponse>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) callBack.onSuccess(body) else callBack.onError("SERVER_ERROR")
                }

                override fun onFailure(call: Call<TDSSFinalParamResponse>, t: Throwable) {
                    callBack.onError(if (t is SocketTimeoutException) "TIME_OUT" else "CONNECTION_ERROR")
                }
            })
    }
}
