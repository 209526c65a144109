package com.sylatix.sonic.listeners

/**
 * Gets the result of a play: 800 or 801 when played, 904 to 910 otherwise.
 */
interface OnCompleteListener {
    fun onComplete(statusCode: Int)
}
