package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Customer, billing, shipping or beneficiary data of a charge or an affiliation. Phone and
 * identity document are optional; each is preceded in the parcel by a 0 (null) or 1 flag.
 */
data class ChargesAddress(
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("phone")
    var phone: ChargesPhone? = null,
    @SerializedName("identity_document")
    var identityDocument: ChargesDocument? = null,
    @SerializedName("location")
    var location: ChargesLocation
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else ChargesPhone(parcel),
        if (parcel.readInt() == 0) null else ChargesDocument(parcel),
        ChargesLocation(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeInt(if (phone == null) 0 else 1)
        phone?.writeToParcel(parcel, flags)
        parcel.writeInt(if (identityDocument == null) 0 else 1)
        identityDocument?.writeToParcel(parcel, flags)
        location.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesAddress> {
        override fun createFromParcel(parcel: Parcel): ChargesAddress {
            return ChargesAddress(parcel)
        }

        override fun newArray(size: Int): Array<ChargesAddress?> {
            return arrayOfNulls(size)
        }
    }
}
