/*
 * Wraps the configuration reply: a success flag, the brand settings read from the JSON key
 * general3DS, and meta.
 */
package com.zenvevan.securekey.tdsclient.model.configuration

import com.zenvevan.securekey.tdsclient.model.alignetrequestor.MetaResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConfigTDSResponse(
    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("general3DS")
    var configBrand: ConfigBrand? = null,
    @SerializedName("meta")
    var metaResponse: MetaResponse? = null
) : Serializable
