/*
 * Models the versioning reply as a Serializable data class read by Gson, mapping brand_code to
 * brandCode and meta to metaResponse.
 */
package com.zenvevan.securekey.tdsclient.model.alignetrequestor

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field defaults to null, so any key absent from the JSON stays null.
 */
data class VersioningResponse(
    @SerializedName("threeDSServerTransID")
    var threeDSServerTransID: String? = null,
    @SerializedName("versioningStatus")
    var versioningStatus: Boolean? = null,
    @SerializedName("brand_code")
    var brandCode: String? = null,
    @SerializedName("vci")
    var vci: String? = null,
    @SerializedName("acsStartProtocolVersion")
    var acsStartProtocolVersion: String? = null,
    @SerializedName("meta")
    var metaResponse: MetaResponse? = null
) : Serializable
