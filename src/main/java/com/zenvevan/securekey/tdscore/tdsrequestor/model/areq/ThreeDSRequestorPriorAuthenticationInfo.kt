/*
 * Holds four optional strings that Gson maps to and from the JSON keys named in each
 * @SerializedName, with every field defaulting to null.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class ThreeDSRequestorPriorAuthenticationInfo(
    @SerializedName("threeDSReqPriorRef")
    var threeDSReqPriorRef: String? = null,
    @SerializedName("threeDSReqPriorAuthMethod")
    var threeDSReqPriorAuthMethod: String? = null,
    @SerializedName("threeDSReqPriorAuthTimestamp")
    var threeDSReqPriorAuthTimestamp: String? = null,
    @SerializedName("threeDSReqPriorAuthData")
    var threeDSReqPriorAuthData: String? = null
)
