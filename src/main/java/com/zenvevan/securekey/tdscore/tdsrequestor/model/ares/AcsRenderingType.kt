/*
 * Pairs two Gson-mapped strings for an interface and a UI template, each defaulting to empty.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.ares

import com.google.gson.annotations.SerializedName

data class AcsRenderingType(
    @SerializedName("acsInterface")
    var acsInterface: String = "",
    @SerializedName("acsUiTemplate")
    var acsUiTemplate: String = ""
)
