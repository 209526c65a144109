/*
 * Describes an affiliation's type, amounts, currency, extra fields and beneficiary, and carries
 * them across Intents as a Parcelable. The write order is type name, three optional strings,
 * currency, the flagged map and then the beneficiary written inline. The Parcel constructor must
 * read in exactly that sequence.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

class PAYMEAffiliationData (
    var type: PAYMEAffiliationType,
    var frequency: String? = null,
    var amount: String? = null,
    var maxAmount: String? = null,
    var currency: String,
    var additionalFields: HashMap<String,String>? = null,
    var beneficiary: PAYMEAddressData
) : Parcelable {
    constructor(parcel: Parcel) : this(
        PAYMEAffiliationType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else {
            // The map is stored as flag, count, then key/value pairs. For example,
            // {"a":"1","b":"2"} is written as 1, 2, "a", "1", "b", "2", so size reads 2 and two
            // pairs follow.
            val size = parcel.readInt()
            val map = HashMap<String, String>(size)
            repeat(size) {
                val key = parcel.readString()!!
                val value = parcel.readString()!!
                map[key] = value
            }
            map
        },
        PAYMEAddressData.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(frequency)
        parcel.writeString(amount)
        parcel.writeString(maxAmount)
        parcel.writeString(currency)
        if (additionalFields == null) {
            parcel.writeInt(0)
        } else {
            // The null check above already holds, so entries is non-null and the count is always
            // written after the flag.
            val entries = additionalFields?.entries
            parcel.writeInt(1)
            if (entries != null) {
                parcel.writeInt(entries.size)
                // HashMap iteration order is unspecified, but each key is written right before its
                // value, so the rebuilt map holds the same entries.
                for (value in entries) {
                    parcel.writeString(value.key)
                    parcel.writeString(value.value)
                }
            }
        }
        // Written last to match the constructor, which reads the beneficiary as its final
        // argument.
        beneficiary.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PAYMEAffiliationData> {
        override fun createFromParcel(parcel: Parcel): PAYMEAffiliationData {
            return PAYMEAffiliationData(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEAffiliationData?> {
            return arrayOfNulls(size)
        }
    }
}
