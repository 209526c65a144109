package com.sylatix.sonic.utils

/**
 * State of one part (sound, animation or haptics) of a cue.
 */
enum class Status {
    NOT_READY,
    READY,
    PLAYED,
    ERROR,
    NOT_REQUIRED
}
