/*
 * Wraps a Properties payload for Gson serialization and derives the event name by appending
 * "_played" to its cueName.
 */
package com.sylatix.sonic.analytics.mixpanel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal class MixPanel(

    @SerializedName("properties")
    val properties: Properties
) {
    @SerializedName("event")
    val event = "${properties.cueName}_played"
}
