/*
 * Carries the card details of an affiliation and moves them through an Android Parcel as five
 * strings in a fixed order. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. The CREATOR companion lets Android, and the enclosing result class,
 * rebuild instances.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcel
import android.os.Parcelable

class PAYMEAffiliationCard: Parcelable {
    var brand: String
    var bin: String
    var lastPan: String
    var cardholderName: String
    var issuerName: String?
    constructor(
        brand: String,
        bin: String,
        lastPan: String,
        cardholderName: String,
        issuerName: String?
    ) {
        this.brand = brand
        this.bin = bin
        this.lastPan = lastPan
        this.cardholderName = cardholderName
        this.issuerName = issuerName
    }

    constructor(parcel: Parcel) {
        // Each required field is asserted with !!, so a parcel holding null in one of these slots
        // throws instead of building a card.
        this.brand = parcel.readString()!!
        this.bin = parcel.readString()!!
        this.lastPan = parcel.readString()!!
        this.cardholderName = parcel.readString()!!
        this.issuerName = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        parcel.writeString(bin)
        parcel.writeString(lastPan)
        parcel.writeString(cardholderName)
        parcel.writeString(issuerName)
    }

    companion object CREATOR : Parcelable.Creator<PAYMEAffiliationCard> {
        override fun createFromParcel(parcel: Parcel): PAYMEAffiliationCard {
            return PAYMEAffiliationCard(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEAffiliationCard?> {
            return arrayOfNulls(size)
        }
    }

}
