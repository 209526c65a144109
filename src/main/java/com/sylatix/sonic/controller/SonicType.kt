package com.sylatix.sonic.controller

/**
 * What a cue plays: sound with animation, sound alone, or animation alone.
 */
enum class SonicType {
    SOUND_AND_ANIMATION,
    SOUND_ONLY,
    ANIMATION_ONLY
}
