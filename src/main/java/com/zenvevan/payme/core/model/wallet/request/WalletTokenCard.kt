/*
 * Holds a tokenized wallet card that Gson maps from JSON and that Android passes between
 * components as a Parcelable. Read-only properties derive the brand, an expiry check, two expiry
 * layouts and a masked card number from the stored strings. isExpired builds on
 * expiryDateFormatted, and maskedPan builds on paymeBrand. The parcel constructor must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.zenvevan.payme.core.model.wallet.request

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.util.PMBrandUtil
import com.google.gson.annotations.SerializedName
import java.util.Calendar

class WalletTokenCard(

    @SerializedName("token")
    var token: String,

    @SerializedName("brand")
    var brand: String,

    @SerializedName("bin")
    var bin: String,

    @SerializedName("last_pan")
    var lastPan: String,

    @SerializedName("expiry_date")
    var expiryDate: String,

    @SerializedName("issuer_name")
    var issuerName: String?,

    @SerializedName("card_holder_name")
    var cardholderName: String,

    @SerializedName("card_holder_email")
    var cardholderEmail: String?,

) : Parcelable {

    // Not written to the parcel; always restored with its default value
    var channel = "ecommerce"

    /**
     * Reads the fields in writeToParcel's order. Each !! throws if that non-null field came back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()
    )

    /**
     * Matches brand against each PMBrand code. An unknown or empty code falls back to
     * PMBrand.DEFAULT.
     */
    val paymeBrand: PMBrand get() {
        return PMBrand.values().firstOrNull {
            it.code == brand
        } ?: PMBrand.DEFAULT
    }

    val isExpired: Boolean get() {
        // Compares a two-digit year with the last two digits of the current year. For example,
        // 12/24 is not expired during December 2024 but is expired from 2025. The destructuring or
        // toInt throws if the date has no slash or has non-numeric parts.
        val (monthText, yearText) = expiryDateFormatted.split("/")
        val expMonth = monthText.toInt()
        val expYear = yearText.toInt()
        val currentDate = Calendar.getInstance()
        val currentYear = currentDate.get(Calendar.YEAR).toString().takeLast(2).toInt()
        // Calendar months start at zero, so one is added to compare them with card months.
        val currentMonth = currentDate.get(Calendar.MONTH) + 1
        return if (expYear < currentYear) {
            true
        } else expYear == currentYear && expMonth < currentMonth
    }

    val expiryDateFormatted: String get() {
        // A four-character value is read as MMYY, so 0927 becomes 09/27. Any other length is
        // returned unchanged.
        return if (expiryDate.length == 4) {
            val mm = expiryDate.substring(0,2)
            val aa = expiryDate.substring(2)
            "$mm/$aa"
        } else {
            expiryDate
        }
    }

    val expiryDateFor3DS: String get() {
        // Reorders MMYY to YYMM, so 0927 becomes 2709. Any other length is returned unchanged.
        return if (expiryDate.length == 4) {
            val yy = expiryDate.substring(2)
            val mm = expiryDate.substring(0,2)
            "$yy$mm"
        } else {
            expiryDate
        }
    }

    val maskedPan: String get() {
        val paymeBrand = this.paymeBrand
        // For a brand maxLength of 16, a 6-digit bin and a 4-digit lastPan, this fills 6
        // asterisks. A negative result is clamped to zero.
        val maskingLength = paymeBrand.maxLength - bin.length - lastPan.length
        val maskingText = "${"*".repeat(maxOf(maskingLength, 0))}"
        val maskedPan = "$bin$maskingText$lastPan"
        return PMBrandUtil.shared.applyFormat(
            paymeBrand.cardFormat,
            maskedPan
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(brand)
        parcel.writeString(bin)
        parcel.writeString(lastPan)
        parcel.writeString(expiryDate)
        parcel.writeString(issuerName)
        parcel.writeString(cardholderName)
        parcel.writeString(cardholderEmail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletTokenCard> {
        override fun createFromParcel(parcel: Parcel): WalletTokenCard {
            return WalletTokenCard(parcel)
        }

        override fun newArray(size: Int): Array<WalletTokenCard?> {
            return arrayOfNulls(size)
        }
    }
}
