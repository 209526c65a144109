package com.sylatix.sonic.hapticsmanager.model

import com.google.gson.annotations.SerializedName

data class Metadata(
        @SerializedName("Project") val project: String?,
        @SerializedName("Created") val created: String?,
        @SerializedName("Description") val description: String?
)
