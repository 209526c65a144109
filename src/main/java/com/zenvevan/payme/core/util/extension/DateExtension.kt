/*
 * Formats a Date by a caller-given pattern; an invalid pattern yields an empty string.
 */
package com.zenvevan.payme.core.util.extension

import java.text.SimpleDateFormat
import java.util.Date

fun Date.changeDateFormat(outputFormat: String): String {
    return try {
        val outputFormat = SimpleDateFormat(outputFormat)
        outputFormat.format(this)
    } catch (e: Exception) {
        ""
    }
}
