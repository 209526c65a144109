/*
 * Pairs a component string with its JSON loa_value, exposed as loa; both are non-null.
 */
package com.zenvevan.securekey.tdsclient.model.configuration

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoaEmvco(
    @SerializedName("component") var component: String,
    @SerializedName("loa_value") var loa: String
) : Serializable
