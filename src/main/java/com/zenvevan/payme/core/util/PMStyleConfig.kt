/*
 * Holds the header and button colors, the logo URLs and the amount-formatting settings for the
 * payment screens. It implements Parcelable so the settings can be passed inside a Parcel.
 * writeToParcel and CREATOR.createFromParcel read and write the same eight fields in the same
 * order, so any field added to one must be added to the other at the same position.
 */
package com.zenvevan.payme.core.util

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import com.zenvevan.payme.core.util.extension.applyStyleForAmount
import com.zenvevan.payme.core.util.extension.toCurrency

class PMStyleConfig(var headerColor: String = "#FFFFFF",
                    var buttonColor: String = "#007AFF",
                    var buttonTextColor: String = "#FFFFFF",
                    var urlMerchantLogo: String? = null,
                    var urlProviderLogo: String? = null,
                    var currencyExponent: Int = 2,
                    var currencySymbol: String = "S/",
                    var transactionAmount: String = "0") : Parcelable {

    /**
     * Rebuilt on every read. The symbol, a space and the amount formatted with currencyExponent
     * are joined, then styled using that exponent and a 0.75 factor.
     */
    val amountWithStyle : SpannableStringBuilder get() = "$currencySymbol ${transactionAmount.toCurrency(currencyExponent)}".applyStyleForAmount(currencyExponent, 0.75f)

    /**
     * The order of writes here must match the order of reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headerColor)
        parcel.writeString(buttonColor)
        parcel.writeString(buttonTextColor)
        parcel.writeString(urlMerchantLogo)
        parcel.writeString(urlProviderLogo)
        parcel.writeInt(currencyExponent)
        parcel.writeString(currencySymbol)
        parcel.writeString(transactionAmount)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<PMStyleConfig> {
        override fun createFromParcel(parcel: Parcel): PMStyleConfig {
            // The six non-null fields are read with !!, so a parcel holding null in any of those
            // slots throws a NullPointerException. Only the two logo URLs may come back null.
            return PMStyleConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PMStyleConfig?> { return arrayOfNulls(size) }
    }
}
