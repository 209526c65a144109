package com.sylatix.sonic.listeners

/**
 * Gets the result of a prepare: 800 when ready, 901, 902, 903 or 909 on failure.
 */
interface OnPrepareListener {
    fun onPrepared(statusCode: Int)
}
