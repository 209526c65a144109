/*
 * Describes one extension entry whose data stays an untyped JsonElement, so any JSON shape can be
 * kept.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.ares

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * name, id and criticalityIndicator have no defaults and must be supplied.
 */
data class MessageExtension(
    @SerializedName("name")
    var name: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("criticalityIndicator")
    var criticalityIndicator: Boolean,
    @SerializedName("data")
    var data: JsonElement? = null
)
