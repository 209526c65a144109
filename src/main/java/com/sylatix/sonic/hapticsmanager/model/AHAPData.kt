/*
 * Gson-mapped root of a haptic pattern document: a version number, metadata and a list of pattern
 * items.
 */
package com.sylatix.sonic.hapticsmanager.model

import com.google.gson.annotations.SerializedName

data class AHAPData(
        @SerializedName("Version") val version: Int,
        @SerializedName("Metadata") val metadata: Metadata,
        @SerializedName("Pattern") val pattern: List<PatternItem>
)
