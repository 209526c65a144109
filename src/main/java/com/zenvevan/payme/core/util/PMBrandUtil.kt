/*
 * Detects a card brand by regex, checks a card number's Luhn check digit, and formats the number
 * into space-separated groups, optionally masking its middle digits. A single instance is exposed
 * as shared.
 */
package com.zenvevan.payme.core.util

import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.util.extension.removeWhitespace

class PMBrandUtil {

    companion object {
        val shared = PMBrandUtil()
    }

    /**
     * Returns the first brand in list order whose regex matches the entire string, so entry order
     * settles overlaps; no match or an empty list gives DEFAULT. Whitespace is not stripped here.
     */
    public fun getBrand(cardNumber: String, listBrand: List<PMBrand> = PMBrand.entries): PMBrand {
        for (brand in listBrand) {
            if (brand.regex.matches(cardNumber)) {
                return brand
            }
        }
        return PMBrand.DEFAULT
    }

    /**
     * Recomputes the check digit from every character except the last and compares it with the
     * number's ending; every character must be a digit. For example, 79927398713 yields a payload
     * sum of 67, so the expected digit is 3, which matches.
     */
    public fun luhnCheck(cardNumber: String): Boolean {
        val digitsOnly = cardNumber.substring(0, cardNumber.length - 1)
        val reversedDigitsOfNumber = ByteArray(digitsOnly.length)
        val luhnDoubledDigits = ByteArray(digitsOnly.length)
        val sum: Int
        var i = 0

        while (i < reversedDigitsOfNumber.size) {
            reversedDigitsOfNumber[i] = (digitsOnly[digitsOnly.length - (i + 1)].toString() + "").toByte()
            i++
        }

        i = 0
        while (i < reversedDigitsOfNumber.size) {
            // Index 0 of the reversed payload is the digit next to the check digit, so the doubled
            // positions start there.
            luhnDoubledDigits[i] = if (i % 2 == 0) (reversedDigitsOfNumber[i] * 2).toByte() else reversedDigitsOfNumber[i]
            i++
        }

        i = 0
        while (i < luhnDoubledDigits.size) {
            if (luhnDoubledDigits[i] > 9) {
                luhnDoubledDigits[i] = (luhnDoubledDigits[i] - 9).toByte()
            }
            i++
        }

        sum = luhnDoubledDigits.sumOf { it.toInt() }

        val luhnNumber: String
        val luhnDigit = sum % 10

        // Gives (10 − sum mod 10) mod 10; for example, a sum of 67 gives "3" and a sum of 70 gives
        // "0".
        luhnNumber = if (luhnDigit == 0) {
            "0"
        }else {
            "" + (10 - luhnDigit)
        }

        return cardNumber.endsWith(luhnNumber)
    }

    fun applyFormat(format: String, cardNumber: String, applyMasked: Boolean = true): String {
        val cardNumberCleaned = cardNumber.removeWhitespace()
        // indexes of the digits that are followed by a space
        val listPositionSpace = mutableListOf<Int>()

        var valueSpace = 0

        format.split(" ").forEach {
            // The first group adds length − 1 so positions are 0-based indexes; "#### #### ####
            // ####" gives 3, 7, 11, 15.
            valueSpace += (if (valueSpace == 0) it.length.minus(1) else it.length)
            listPositionSpace.add(valueSpace)
        }

        // A split always returns at least one part, so the final position is always dropped and no
        // trailing space is added.
        if (format.split(" ").isNotEmpty()) {
            listPositionSpace.removeLast()
        }

        val stringBuild = StringBuilder()

        if (applyMasked) {

            // digits from the seventh up to the last four are masked
            val positionEndDynamic = format.replace(" ", "").length.minus(4)

            // For a 16-digit format, indexes 6 to 11 are starred, so 4111111111111111 becomes
            // "4111 11** **** 1111"; the range depends on the format's length, not on the card's.
            cardNumberCleaned.forEachIndexed { pos, element ->
                val lastString: String = if (pos in 6 until positionEndDynamic) (if (listPositionSpace.contains(pos)) "* " else "*") else (element.toString() + if (listPositionSpace.contains(pos)) " " else "")
                stringBuild.append(lastString)
            }

        }else {

            cardNumberCleaned.forEachIndexed { pos, element ->
                val lastString: String = element.toString() + if (listPositionSpace.contains(pos)) " " else ""
                stringBuild.append(lastString)
            }

        }

        return stringBuild.toString()
    }

}
