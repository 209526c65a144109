/*
 * Gson model of one pattern event, mapping capitalized JSON keys to its parameters, type, name,
 * time and an optional duration.
 */
package com.sylatix.sonic.hapticsmanager.model

import com.google.gson.annotations.SerializedName

data class Event(
        @SerializedName("EventParameters") val eventParameters: List<EventParameter>,
        @SerializedName("EventType") val eventType: String,
        @SerializedName("Name") val name: String,
        @SerializedName("Time") val time: Double,
        @SerializedName("EventDuration") val eventDuration: Double?
)
