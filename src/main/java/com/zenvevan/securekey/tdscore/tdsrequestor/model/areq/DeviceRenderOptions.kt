/*
 * Pairs a nullable sdkInterface string with a nullable sdkUiType string list, each mapped by Gson
 * to a key of the same name.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

data class DeviceRenderOptions constructor(
    @SerializedName("sdkInterface") var sdkInterface: String? = null,
    @SerializedName("sdkUiType") var sdkUiType: List<String>? = null
)
