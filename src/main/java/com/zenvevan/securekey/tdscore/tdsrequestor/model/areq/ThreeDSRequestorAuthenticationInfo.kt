/*
 * Stores the requestor's authentication method, timestamp and data as nullable Gson-keyed strings.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor.
 */
data class ThreeDSRequestorAuthenticationInfo(
    @SerializedName("threeDSReqAuthMethod")
    var threeDSReqAuthMethod: String? = null,
    @SerializedName("threeDSReqAuthTimestamp")
    var threeDSReqAuthTimestamp: String? = null,
    @SerializedName("threeDSReqAuthData")
    var threeDSReqAuthData: String? = null
)
