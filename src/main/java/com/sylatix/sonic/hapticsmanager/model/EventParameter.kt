package com.sylatix.sonic.hapticsmanager.model

import com.google.gson.annotations.SerializedName

/**
 * One parameter of an event, e.g. HapticIntensity or HapticSharpness, with a value from 0 to 1.
 */
data class EventParameter(
        @SerializedName("ParameterID") val parameterId: String,
        @SerializedName("ParameterValue") val parameterValue: Double
)
