package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Card holder of a card charge or a tokenization.
 */
data class ChargesCardHolder(
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("email")
    var email: String
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesCardHolder> {
        override fun createFromParcel(parcel: Parcel): ChargesCardHolder {
            return ChargesCardHolder(parcel)
        }

        override fun newArray(size: Int): Array<ChargesCardHolder?> {
            return arrayOfNulls(size)
        }
    }
}
