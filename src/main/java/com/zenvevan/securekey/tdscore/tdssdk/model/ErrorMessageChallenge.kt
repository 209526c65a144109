/*
 * Holds the fields of a challenge error message, each mapped by Gson to the JSON key given in its
 * SerializedName annotation.
 */
package com.zenvevan.securekey.tdscore.tdssdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so an instance can be built empty or filled
 * from JSON containing any subset of the keys, and absent keys stay null.
 */
data class ErrorMessageChallenge(
    @SerializedName("threeDSServerTransID")
    var threeDSServerTransID: String? = null,
    @SerializedName("acsTransID")
    var acsTransID: String? = null,
    @SerializedName("dsTransID")
    var dsTransID: String? = null,
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @SerializedName("errorComponent")
    var errorComponent: String? = null,
    @SerializedName("errorDescription")
    var errorDescription: String? = null,
    @SerializedName("errorDetail")
    var errorDetail: String? = null,
    @SerializedName("errorMessageType")
    var errorMessageType: String? = null,
    @SerializedName("messageType")
    var messageType: String? = null,
    @SerializedName("messageVersion")
    var messageVersion: String? = null,
    @SerializedName("sdkTransID")
    var sdkTransID: String? = null
) : Serializable
