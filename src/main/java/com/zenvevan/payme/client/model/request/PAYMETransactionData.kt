/*
 * Holds a transaction's operation number, amount, currency, optional extra fields and three
 * address slots. They are serialized in a fixed order: three strings, the map, customer, billing,
 * then shipping. Each optional value is preceded by a 0/1 presence flag, and the private
 * constructor consumes the identical sequence.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

class PAYMETransactionData(
    var operationNumber : String,
    var amount : String,
    var currency : String,
    var additionalFields : HashMap<String, String>? = null,
    var customer : PAYMEAddressData? = null,
    var billing : PAYMEAddressData,
    var shipping : PAYMEAddressData? = null
    ) :Parcelable{



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!.writeString(operationNumber)
        dest!!.writeString(amount)
        dest!!.writeString(currency)
        // A present map is written as flag 1, the entry count, then keys and values alternating.
        // For example {"a":"1"} writes 1, 1, "a", "1".
        if (additionalFields == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            dest!!.writeInt(additionalFields!!.size)
            for (entry in additionalFields!!.entries){
                dest!!.writeString(entry.key)
                dest!!.writeString(entry.value)
            }
        }

        if (customer == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            customer!!.writeToParcel(dest, flags)
        }

        // Billing is required, so it has no presence flag and the reader parses it directly.
        billing.writeToParcel(dest, flags)

        if (shipping == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            shipping!!.writeToParcel(dest, flags)
        }
    }

    /**
     * Kotlin evaluates these arguments left to right, which is what lets each expression consume
     * the parcel in the order the fields were written.
     */
    private constructor(parcel: Parcel) : this(
        parcel!!.readString()!!,
        parcel!!.readString()!!,
        parcel!!.readString()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            var count = parcel.readInt()
            var mutableMap = HashMap<String,String>(count)
            // Reads count key/value pairs. A count of 0 gives an empty range and an empty map,
            // which stays distinct from the null that flag 0 produces.
            for (i in 0..count-1){
                mutableMap.put(parcel.readString()!!,parcel.readString()!!)
            }
            mutableMap
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            PAYMEAddressData.CREATOR.createFromParcel(parcel)
        },
        PAYMEAddressData.CREATOR.createFromParcel(parcel!!),
        if (parcel.readInt() == 0) {
            null
        } else {
            PAYMEAddressData.CREATOR.createFromParcel(parcel)
        }
    )

    companion object CREATOR : Parcelable.Creator<PAYMETransactionData> {
        override fun createFromParcel(parcel: Parcel?): PAYMETransactionData {
            return PAYMETransactionData(parcel!!)
        }

        override fun newArray(size: Int): Array<PAYMETransactionData?> {
            return arrayOfNulls(size)
        }
    }

}
