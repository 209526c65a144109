/*
 * String helpers for checking amounts and text, reformatting dates and currency, building styled
 * spans for amounts and installment labels, and decoding base64 PNG data into bitmaps. Most
 * helpers stand alone: toBitmap uses removeChar to strip the data-URI prefix, and
 * toCountryNumericCode looks the uppercased code up in a constant map.
 */
package com.zenvevan.payme.core.util.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Base64
import com.zenvevan.payme.core.util.PMConstants
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.pow

/** Remove from string */
fun String.removeChar(char: String): String {
    return this.replace(oldValue = char, newValue = "")
}

/**
 * Only number and period could be in amount string
 */
fun String.isAmount(): Boolean {
    // An empty string passes, because all() is true when there are no characters, and more than
    // one period is also accepted.
    return this.all { character ->
        character in '0'..'9' || character == '.'
    }
}

fun String.removeWhitespace(): String {
    // trim removes tabs and newlines only at the ends, while inside the text only spaces are
    // removed.
    return trim().replace(
        oldValue = " ",
        newValue = ""
    )
}

fun String.roundForAmount(): String {
    // Non-numeric input throws NumberFormatException; DOWN truncates toward zero, so "12.349"
    // gives "12.34", "-1.999" gives "-1.99", and "5" gives "5.00".
    return BigDecimal(this)
        .setScale(2, RoundingMode.DOWN)
        .toString()
}

fun String.changeDateFormat(inputFormat: String, outputFormat: String): String {
    return try {
        val inputFormat = SimpleDateFormat(inputFormat)
        // A string that does not match the input pattern throws ParseException, which the catch
        // turns into an empty string.
        val date = inputFormat!!.parse(this)
        val outputFormat = SimpleDateFormat(outputFormat)
        outputFormat.format(date)
    } catch (e: Exception) {
        ""
    }
}

fun String.toDateFromMillisecond(
    dateFormat: String?
): String {
    // The input is epoch milliseconds shown in GMT; nothing is caught here, so a non-numeric
    // string throws NumberFormatException.
    val sdf = SimpleDateFormat(dateFormat)
    sdf.timeZone = TimeZone.getTimeZone("GMT")

    return sdf.format(Date(this.toLong()))
}


fun String.toCurrency(exponent: Int): String {
    // The input is read as minor units: with exponent 2 the pattern is "#,##0.00", so "123456"
    // becomes 1234.56 and prints "1,234.56" where the separators are comma and period.
    val pattern: String = if (exponent > 0) "#,##0." + "0".repeat(exponent) else "#,###"
    val amount = BigDecimal(this)
    val decimalFormat = DecimalFormat(pattern)

    // The string must parse as an Int, so decimals or values beyond Int range throw
    // NumberFormatException.
    return decimalFormat.format(this.toInt() / 10.0.pow(exponent))
}


fun String.addSpaceAtIndex(index: Int): String {
    // An index equal to the length appends the space at the end, so "1234" at index 4 gives "1234
    // ".
    if (this.length < index) {
        return this
    }
    val builder = StringBuilder(this)
    builder.insert(index, ' ')
    return builder.toString()
}

fun String.toColor(): Int {
    return Color.parseColor(this)
}

fun String.onlyLetters(): Boolean {
    for (ch in this) {
        if (!Character.isLetter(ch)) return false
    }
    // An empty string also reaches this line, so "" counts as letters only.
    return true
}

fun String.isNumeric(): Boolean {
    // Unlike onlyLetters, this rejects the empty string; isDigit also accepts non-ASCII Unicode
    // digits.
    if (this.isEmpty()) return false
    for (c in this) {
        if (!c.isDigit()) return false
    }
    return true
}

fun String.isValidEmail(): Boolean {
    return android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.prefix(maxLength: Int): String {
    // A shorter string yields an empty string rather than itself: "abc".prefix(3) gives "abc", but
    // "ab".prefix(3) gives "".
    if (this.length < maxLength) {
        return ""
    }
    return this.substring(0, maxLength)
}

fun String.insert(char: Char, index: Int): String {
    val builder = StringBuilder(this)
    builder.insert(index, char)
    return builder.toString()
}

fun String.applyStyleForAmount(exponent: Int, reduceBy: Float): SpannableStringBuilder {
    val sizeSpan = RelativeSizeSpan(reduceBy)
    val builder = SpannableStringBuilder(this)
    // The last exponent characters are scaled by reduceBy, so "1,234.56" with exponent 2 shrinks
    // "56"; no span is set when exponent is not smaller than the length.
    if (exponent < this.length) {
        builder.setSpan(
            sizeSpan,
            this.length - exponent,
            this.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return builder
}

fun String.applyStyleForInstallment(): SpannableStringBuilder {
    // Text up to and including the first 'x' is bold and the rest is set to normal, so "3x 100.00"
    // bolds "3x"; with no 'x' the whole string is bold.
    val index = this.indexOf('x')
    val builder = SpannableStringBuilder(this)
    if (index != -1) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        builder.setSpan(boldSpan, 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val notBoldSpan = StyleSpan(Typeface.NORMAL)
        builder.setSpan(notBoldSpan, index + 1, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
        val boldSpan = StyleSpan(Typeface.BOLD)
        builder.setSpan(boldSpan, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

fun String.toBitmap(): Bitmap? {
    try {
        // Only the PNG data-URI prefix is stripped, wherever it appears. Base64 errors are caught
        // here, and decodeByteArray returns null for bytes it cannot decode.
        val encodeByte = Base64.decode(this.removeChar("data:image/png;base64,"), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        return null
    }
}

fun String.isVideo(): Boolean {
    // The uppercased text is compared, so "mp4" and "Mp4" match, but a full name such as
    // "clip.mp4" does not.
    return arrayListOf("MP4").contains(this.uppercase())
}

fun String?.toCountryNumericCode(): String? {
    if (this == null) return null
    // A null input gives null, and a code that is not in the map also gives null.
    return PMConstants.ISO_COUNTRY_CODE[this.uppercase()]
}
