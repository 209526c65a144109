/*
 * Limits what an Android text field accepts, based on a PMInputType and a maximum length. filter
 * works out the text the edit would produce. It returns source to accept the edit, an empty string
 * to reject it, or other text to insert in its place. Expiry-date checks use the month and
 * two-digit year read once when the filter is built. Types that do not return early from the when
 * all end at the shared length check.
 */
package com.zenvevan.payme.core.util

import android.text.InputFilter
import android.text.Spanned
import com.zenvevan.payme.core.enums.PMInputType
import com.zenvevan.payme.core.util.extension.isNumeric
import com.zenvevan.payme.core.util.extension.onlyLetters
import com.zenvevan.payme.core.util.extension.removeWhitespace
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class PMInputFilter(
    var valueType: PMInputType,
    var maxLength: Int,
) : InputFilter {

    private var currentMonth = ""
    private var currentYearLastTwoDigits = ""

    /**
     * Read once at construction and reused for every keystroke, rather than on each call.
     */
    init {
        currentMonth = SimpleDateFormat("MM", Locale.ROOT).format(Date())
        currentYearLastTwoDigits = SimpleDateFormat("yy", Locale.ROOT).format(Date())
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        // The text after the edit, for example dest "12" with dstart = dend = 2 and source "3"
        // gives "123".
        val newValue =
            dest.replaceRange(startIndex = dstart, endIndex = dend, replacement = source)
        when (valueType) {
            PMInputType.ONLY_LETTER -> {
                if (!source.toString().onlyLetters()) return ""
            }

            PMInputType.ONLY_NUMBER -> {
                if (!source.toString().isNumeric()) return ""
            }

            PMInputType.CARD_NUMBER -> {
                // Spaces are stripped before the length test, so separators do not count toward
                // maxLength. This branch returns directly and skips the final length check.
                val value = newValue.toString().removeWhitespace()
                if (value.length > maxLength) return ""
                return source
            }

            // Builds an "MM/YY" value one digit at a time, rejecting past dates
            PMInputType.EXPIRATION_DATE -> {
                if (!source.toString().isNumeric()) return ""
                // Five characters is a complete "MM/YY", so no more input is taken.
                if (dest.toString().length == 5) return ""
                if (source.length > 1) return ""

                // Only appending at the end is allowed, so every dstart below matches the position
                // of the digit being typed.
                if (dest.isNotEmpty() && dstart != dest.length) return ""

                if (source.isEmpty()) return source

                val sourceFirst = source[0]

                // A first digit above 1 can only start a single-digit month, so typing "5" inserts
                // "05".
                if (dstart == 0 && sourceFirst > '1') return "0${sourceFirst}"

                // The second month digit rejects "00" and anything above "12".
                if (dstart == 1) {
                    val dest0 = dest[0]
                    if (dest0 == '0' && sourceFirst == '0') return ""
                    if (dest0 == '1' && sourceFirst > '2') return ""
                }

                // The slash is inserted automatically before the first year digit. With a current
                // year of "26", a first year digit below '2' is refused.
                if (dstart == 2) {
                    if (sourceFirst < currentYearLastTwoDigits[0]) return ""
                    return "/$source"
                }

                // Reached when dest is "12/" with the slash already present, so the first year
                // digit gets the same check as above.
                if (dstart == 3) {
                    if (source.toString()
                            .toInt() < currentYearLastTwoDigits[0].toString().toInt()
                    ) return ""
                }

                // Combines the stored first year digit with this one: dest "12/2" plus "5" gives
                // month 12 and year 25. Then it rejects any year below the current one, and the
                // current year with a month that has already passed.
                if (dstart == 4) {
                    val savedMonth = "${dest[0]}${dest[1]}".toInt()
                    val savedYear = "${dest[dest.length - 1]}$source".toInt()
                    if (savedYear < currentYearLastTwoDigits.toInt()) return ""
                    if (savedYear == currentYearLastTwoDigits.toInt() && savedMonth < currentMonth.toInt()) return ""
                }
                return source
            }

            PMInputType.NAME -> {
                // A single typed space is let through before the letters-only test, so names can
                // hold several words.
                if (source.toString() == " ") return source
                if (!source.toString().onlyLetters()) return ""
            }

            PMInputType.PHONE -> {
                // The first character must be "9". Empty or blank input skips the test, so
                // deleting at the start is still allowed.
                if (dstart == 0 && source.trim()
                        .isNotEmpty() && source.first().toString() != "9"
                ) return ""
            }

            else -> {}
        }

        // Counts every character, spaces included, against maxLength.
        if (newValue.toString().length > maxLength) return ""

        return source
    }
}
