/*
 * Holds an identity document's type, identifier and country. It flattens them into a Parcel as
 * three strings in that order, and the private constructor reads them back in the same order.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

class PAYMEIdentityDocument(
    var type : String,
    var identifier : String,
    var country: String
) :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!.writeString(type)
        dest!!.writeString(identifier)
        dest!!.writeString(country)
    }

    /**
     * Each read is asserted non-null, so a parcel whose string slot is null throws here instead of
     * building the object.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    companion object CREATOR : Parcelable.Creator<PAYMEIdentityDocument> {
        override fun createFromParcel(parcel: Parcel?): PAYMEIdentityDocument {
            return PAYMEIdentityDocument(parcel!!)
        }

        override fun newArray(size: Int): Array<PAYMEIdentityDocument?> {
            return arrayOfNulls(size)
        }
    }
}
