/*
 * Holds a person's contact and address fields and carries them across Intents as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: strings in
 * declaration order, with the optional identity document preceded by an int flag. Required strings
 * are read with !!, so a parcel holding null in one of those slots throws when it is unpacked.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

class PAYMEAddressData (
    var firstName: String,
    var lastName: String,
    var email: String,
    var phone: String,
    var identityDocument: PAYMEIdentityDocument? = null,
    var addressLine1: String,
    var addressLine2: String? = null,
    var city: String,
    var state: String,
    var country: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else PAYMEIdentityDocument.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(phone)
        if (identityDocument == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The safe call never skips here, since the null case was handled above. The document
            // is written inline rather than with writeParcelable, so no class name precedes its
            // fields.
            identityDocument?.writeToParcel(parcel, flags)
        }
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PAYMEAddressData> {
        override fun createFromParcel(parcel: Parcel): PAYMEAddressData {
            return PAYMEAddressData(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEAddressData?> {
            return arrayOfNulls(size)
        }
    }
}
