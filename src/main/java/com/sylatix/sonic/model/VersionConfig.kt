package com.sylatix.sonic.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the server's version_config.json: the SDK versions it applies to, each cue's
 * version and file path, and the analytics settings.
 */
data class VersionConfig(
        @SerializedName("sdkVersionList") val sdkVersionList: List<String>,
        @SerializedName("cuesMap") val cuesMap: Map<String, CueConfig>,
        @SerializedName("analytics") val analytics: AnalyticsConfig
)

/**
 * frequency holds 'm' (monthly) or 'q' (quarterly) syncs; url is where the counters are posted.
 */
data class AnalyticsConfig(
        @SerializedName("enable") val enable: Boolean,
        @SerializedName("frequency") val frequency: List<Char>,
        @SerializedName("url") val url: String
)
