/*
 * Holds one affiliation's details and writes them to a Parcel as a fixed sequence: eight strings,
 * an optional string map, then the embedded card. Nothing in the parcel labels a field, so the
 * parcel constructor must read values in exactly the order writeToParcel writes them, and
 * reordering either side shifts every later read. The card is always present and is written by
 * calling its own writeToParcel.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcel
import android.os.Parcelable

class PAYMEAffiliationResult : Parcelable {
    var affiliationID: String
    var merchantAffiliationCode: String
    var type: String
    var frequency: String?
    var state: String
    var amount: String?
    var maxAmount: String?
    var currency: String
    /**
     * Null and empty differ in the parcel: null writes only a 0 marker, while an empty map writes
     * 1 followed by a size of 0.
     */
    var additionalFields: HashMap<String, String>?
    var card: PAYMEAffiliationCard

    constructor(
        affiliationID: String,
        merchantAffiliationCode: String,
        type: String,
        frequency: String?,
        state: String,
        amount: String?,
        maxAmount: String?,
        currency: String,
        additionalFields: HashMap<String, String>? = null,
        card: PAYMEAffiliationCard
    ) {
        this.affiliationID = affiliationID
        this.merchantAffiliationCode = merchantAffiliationCode
        this.type = type
        this.frequency = frequency
        this.state = state
        this.amount = amount
        this.maxAmount = maxAmount
        this.currency = currency
        this.additionalFields = additionalFields
        this.card = card
    }


    constructor(parcel: Parcel) {
        this.affiliationID = parcel.readString()!!
        this.merchantAffiliationCode = parcel.readString()!!
        this.type = parcel.readString()!!
        this.frequency = parcel.readString()
        this.state = parcel.readString()!!
        this.amount = parcel.readString()
        this.maxAmount = parcel.readString()
        this.currency = parcel.readString()!!

        // The map is laid out as marker, entry count, then key and value strings in turn; two
        // entries give 1, 2, k1, v1, k2, v2.
        if (parcel.readInt() == 0) {
            this.additionalFields = null
        } else {
            val fieldsSize = parcel.readInt()
            val newAdditionalFields = HashMap<String, String>(fieldsSize)

            for (i in 0 until fieldsSize)
                // Kotlin evaluates the index before the assigned value, so the key is read before
                // its value. A repeated key keeps the later value.
                newAdditionalFields[parcel.readString()!!] = parcel.readString()!!

            this.additionalFields = newAdditionalFields
        }

        // No marker comes before the card, which matches writeToParcel, since it always writes the
        // card last.
        this.card = PAYMEAffiliationCard.createFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.affiliationID)
        parcel.writeString(this.merchantAffiliationCode)
        parcel.writeString(this.type)
        parcel.writeString(this.frequency)
        parcel.writeString(this.state)
        parcel.writeString(this.amount)
        parcel.writeString(this.maxAmount)
        parcel.writeString(this.currency)
        if (this.additionalFields == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(this.additionalFields!!.size)
            for (entry in this.additionalFields!!.entries) {
                parcel.writeString(entry.key)
                parcel.writeString(entry.value)
            }
        }
        this.card.writeToParcel(parcel, flags)
    }

    companion object CREATOR: Parcelable.Creator<PAYMEAffiliationResult> {

        override fun createFromParcel(parcel: Parcel): PAYMEAffiliationResult {
            return PAYMEAffiliationResult(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEAffiliationResult?> {
            return arrayOfNulls(size)
        }
    }
}
