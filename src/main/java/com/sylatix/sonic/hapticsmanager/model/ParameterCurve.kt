package com.sylatix.sonic.hapticsmanager.model

import com.google.gson.annotations.SerializedName

data class ParameterCurve(
        @SerializedName("ParameterID") val parameterId: String,
        @SerializedName("Time") val time: Double
)
