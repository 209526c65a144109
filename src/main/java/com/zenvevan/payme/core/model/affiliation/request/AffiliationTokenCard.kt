/*
 * Gson-mapped token card that also derives display values. It looks up a brand enum from the brand
 * code, builds a masked number from bin and lastPan, formats expiryDate as MM/YY, and checks
 * expiry against that formatted value.
 */
package com.zenvevan.payme.core.model.affiliation.request

import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.util.PMBrandUtil
import com.google.gson.annotations.SerializedName
import java.util.Calendar

class AffiliationTokenCard(
    @SerializedName("token")
    var token: String,

    @SerializedName("expiry_date")
    var expiryDate: String?,

    @SerializedName("brand")
    var brand: String,

    @SerializedName("bin")
    var bin: String,

    @SerializedName("last_pan")
    var lastPan: String,

    @SerializedName("issuer_name")
    var issuerName: String?,

    @SerializedName("card_holder_name")
    var cardholderName: String,
) {

    /**
     * Falls back to PMBrand.DEFAULT when no entry's code equals brand.
     */
    val paymeBrand: PMBrand
        get() = PMBrand.entries.find { it.code == brand } ?: PMBrand.DEFAULT

    val maskedPan: String
        get() {
            val brand = paymeBrand
            // For example, a maxLength of 16 with a 6-digit bin and a 4-digit lastPan gives 6
            // asterisks; a negative gap is clamped to zero, so nothing is inserted.
            val missingLength = brand.maxLength - bin.length - lastPan.length
            val middle = "*".repeat(missingLength.coerceAtLeast(0))
            val fullNumber = bin + middle + lastPan

            return PMBrandUtil.shared.applyFormat(brand.cardFormat, fullNumber)
        }

    val isExpired: Boolean
        get() {
            if (expiryDateFormatted.isEmpty()) return false

            // Expects MM/YY digits; for example, a stored "1225" becomes "12/25", giving month 12
            // and year 25.
            val parts = expiryDateFormatted.split("/").map { it.toInt() }
            val month = parts[0]  // MM
            val year = parts[1]  // YY

            val calendar = Calendar.getInstance()
            // Keeps only the last two digits of the year so it compares with the YY part.
            val currentYear = calendar.get(Calendar.YEAR).toString().takeLast(2).toInt()
            val currentMonth = calendar.get(Calendar.MONTH) + 1 // Calendar.MONTH is 0-indexed

            // A card stays valid through its expiry month; only an earlier year, or an earlier
            // month in the same year, counts as expired.
            return year < currentYear || (year == currentYear && month < currentMonth)
        }

    val expiryDateFormatted: String
        get() {
            expiryDate?.let {
                // Four characters are read as MMYY and split into MM/YY; other lengths pass
                // through unchanged, and a null expiryDate gives an empty string.
                if (it.length == 4) {
                    val month = it.substring(0, 2)
                    val year = it.substring(2)
                    return "$month/$year"
                } else {
                    return it
                }
            } ?: return ""
        }
}
