package com.sylatix.sonic.widget

/**
 * Backdrop of a [SonicView]; color is the value of the sonicBackground attribute and the index in
 * values().
 */
enum class SonicBackground(val color: Int) {
    BLACK(0),
    WHITE(1)
}
