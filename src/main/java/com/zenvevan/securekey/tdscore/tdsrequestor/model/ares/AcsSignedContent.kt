/*
 * Carries a URL string and two ephemeral public keys that reuse SDKEphemPubKey from the areq
 * package, all mapped by Gson.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.ares

import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.SDKEphemPubKey
import com.google.gson.annotations.SerializedName

/**
 * Both key fields default to null, while acsURL defaults to an empty string.
 */
data class AcsSignedContent(
    @SerializedName("acsURL")
    var acsURL : String = "",
    @SerializedName("acsEphemPubKey")
    var acsEphemPubKey : SDKEphemPubKey? = null,
    @SerializedName("sdkEphemPubKey")
    var sdkEphemPubKey : SDKEphemPubKey? = null
)
