/*
 * Holds one localized text entry: a locale paired with its value, read from JSON by Gson.
 */
package com.zenvevan.securekey.tdsclient.model.alignetrequestor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessageIlgn(
    @SerializedName("locale")
    var locale: String? = null,
    @SerializedName("value")
    var value: String? = null,
) : Serializable
