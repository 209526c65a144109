/*
 * Converts Unix-second timestamps into formatted text, and dp or sp sizes into pixels using the
 * context's display metrics. The two formatting helpers catch exceptions and return an empty
 * string or null instead of throwing.
 */
package com.zenvevan.payme.core.util.extension

import android.content.Context
import android.util.TypedValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

fun Double.unixToDateString(
    outputFormat: String = "dd/MM/yyyy HH:mm",
    timeZone: String = "America/Lima",
): String {
    try {
        // The fractional seconds are dropped before scaling to milliseconds, so 1700000000.9
        // becomes 1700000000000 ms.
        val date = Date(this.toLong() * 1000)
        val read = SimpleDateFormat(outputFormat)
        read.timeZone = TimeZone.getTimeZone(timeZone)
        return read.format(date)
    } catch (e: Exception) {
        return ""
    }
}

fun Double.toUnixString(): String? {
    return try {
        // String.format uses the default locale, so the decimal separator can be a comma; 1.23456
        // gives "1.235" where the separator is a period.
        String.format("%.3f", this)
    } catch (e: Exception) {
        null
    }
}

fun Float.dpToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    )
}

fun Float.spToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        context.resources.displayMetrics
    )
}
