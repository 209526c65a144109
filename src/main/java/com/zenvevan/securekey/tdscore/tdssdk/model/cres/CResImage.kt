/*
 * Holds three image variants named medium, high and extraHigh, mapped by Gson under those names,
 * each defaulting to empty.
 */
package com.zenvevan.securekey.tdscore.tdssdk.model.cres

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CResImage(
    @SerializedName("medium") var medium: String = "",
    @SerializedName("high")var high: String = "",
    @SerializedName("extraHigh")var extraHigh: String = ""
) : Serializable
