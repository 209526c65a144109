package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Identity document of a customer, billing or beneficiary address.
 */
data class ChargesDocument(
    @SerializedName("type")
    var type: String,
    @SerializedName("identifier")
    var identifier: String,
    @SerializedName("country")
    var country: String
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(identifier)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesDocument> {
        override fun createFromParcel(parcel: Parcel): ChargesDocument {
            return ChargesDocument(parcel)
        }

        override fun newArray(size: Int): Array<ChargesDocument?> {
            return arrayOfNulls(size)
        }
    }
}
