/*
 * Models the JSON body of a pre-authentication reply, which Gson reads into Kotlin properties. It
 * holds a success flag, 3DS requestor and merchant data, and a nested meta and status object with
 * localized messages. Every field is nullable with a null default, so a key missing from the JSON
 * leaves its property null.
 */
package com.zenvevan.securekey.tdsclient.model.alignetrequestor

import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.ThreeDSRequestorAuthenticationInfo
import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.ThreeDSRequestorPriorAuthenticationInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreAuthResponse(
    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("threeDSRequestorPriorAuthenticationInfo")
    var threeDSRequestorPriorAuthenticationInfo: ThreeDSRequestorPriorAuthenticationInfo? = null,
    @SerializedName("threeDSRequestorAuthenticationInfo")
    var threeDSRequestorAuthenticationInfo: ThreeDSRequestorAuthenticationInfo? = null,
    @SerializedName("threeDSRequestorURL")
    var threeDSRequestorURL: String? = null,
    @SerializedName("merchantName")
    var merchantName: String? = null,
    @SerializedName("merchantCountryCode")
    var merchantCountryCode: String? = null,
    @SerializedName("mcc")
    var mcc: String? = null,
    @SerializedName("meta")
    var metaResponse: MetaResponse? = null,
    @SerializedName("acquirerBIN")
    var acquirerBIN: String? = null,
    @SerializedName("challengesTimeout")
    var challengesTimeout: String? = null,
    @SerializedName("threeDSRequestorID")
    var threeDsRequestorId: String? = null,
    @SerializedName("threeDSRequestorName")
    var threeDSRequestorName: String? = null,
    @SerializedName("transType")
    var transType: String? = null,
    @SerializedName("whiteListStatus")
    var whiteListStatus: String? = null,
    @SerializedName("whiteListStatusSource")
    var whiteListStatusSource: String? = null,
) : Serializable
