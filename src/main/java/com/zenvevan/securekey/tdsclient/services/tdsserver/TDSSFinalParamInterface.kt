/*
 * Retrofit interface whose GET call fetches a TDSSFinalParamResponse for the threeDSServerTransID
 * placed into the request path.
 */
package com.zenvevan.securekey.tdsclient.services.tdsserver

import com.zenvevan.securekey.tdsclient.model.tdsserver.TDSSFinalParamResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface TDSSFinalParamInterface {
    @GET("securekey-sdk/authentication/{threeDSServerTransID}")
    fun getFinalParam (@Path("threeDSServerTransID") threeDSServerTransID: String): Call<TDSSFinalParamResponse>
}
