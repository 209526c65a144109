/*
 * An immutable record of one cue playback result for analytics, with the haptics enabled,
 * supported and status values grouped in a nested value type.
 */
package com.sylatix.sonic.analytics.mixpanel.model

import com.sylatix.sonic.controller.SonicType

data class TrackEvent(
    val sonicType: SonicType,
    val statusCode: Int,
    val hapticsAnalytics: HapticsAnalytics,
    val cueName: String,
    val cueVersion: String,
    val volumeLevel: Int,
) {
    data class HapticsAnalytics(
        val isEnabled: Boolean,
        val isSupported: Boolean,
        val hapticsStatus: Int
    )
}
