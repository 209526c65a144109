/*
 * Holds three nullable strings that Gson fills from the JSON keys authenticationValue, eci and
 * vci; any key missing from the JSON leaves its field null.
 */
package com.zenvevan.securekey.tdsclient.model.tdsserver

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TDSSFinalParamResponse (

    @SerializedName("authenticationValue")
    var authValue:      String? = null,

    @SerializedName("eci")
    var eci:            String? = null,

    @SerializedName("vci")
    var vci:            String? = null

): Serializable
