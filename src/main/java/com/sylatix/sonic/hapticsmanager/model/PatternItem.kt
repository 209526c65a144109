/*
 * Gson model of one pattern entry: an event plus an optional parameter curve.
 */
package com.sylatix.sonic.hapticsmanager.model

import com.google.gson.annotations.SerializedName

data class PatternItem(
        @SerializedName("Event") val event: Event,
        @SerializedName("ParameterCurve") val parameterCurve: ParameterCurve?
)
