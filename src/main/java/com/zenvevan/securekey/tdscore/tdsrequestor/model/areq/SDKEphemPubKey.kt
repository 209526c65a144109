/*
 * Holds a public key under JSON Web Key member names, keeping curve coordinates as encoded
 * strings.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

data class SDKEphemPubKey(
    @SerializedName("kty")
    var kty: String? = null,
    @SerializedName("crv")
    var crv: String? = null,
    @SerializedName("x")
    var x: String? = null,
    @SerializedName("y")
    var y: String? = null
)
