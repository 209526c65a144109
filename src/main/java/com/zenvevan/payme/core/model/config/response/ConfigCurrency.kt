/*
 * Holds a currency's ISO and numeric codes, optional exponent and symbol, read from JSON by the
 * serialized names and passed through a Parcel as four strings in field order.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfigCurrency(
    @SerializedName("iso_code")
    var code: String,
    @SerializedName("numeric_code")
    var numeric: String,
    @SerializedName("exponent")
    var exponent: String?,
    @SerializedName("symbol")
    var symbol: String

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigCurrency> = Creator()
    }

    class Creator : Parcelable.Creator<ConfigCurrency> {
        /**
         * Only the exponent may come back null; a null in any other slot throws
         * NullPointerException at the !! call.
         */
        override fun createFromParcel(parcel: Parcel) = ConfigCurrency(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!
        )
        override fun newArray(size: Int) = arrayOfNulls<ConfigCurrency?>(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(numeric)
        parcel.writeString(exponent)
        parcel.writeString(symbol)
    }
}
