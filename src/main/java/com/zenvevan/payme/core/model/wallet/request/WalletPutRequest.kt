/*
 * Carries an optional expiry date plus device and transaction string maps for a wallet PUT, which
 * Gson maps through the SerializedName keys. It can also travel through an Android Parcel. The
 * stream holds expiryDate, then the device map, then the transaction map. Each map is written as a
 * count followed by that many key/value pairs.
 */
package com.zenvevan.payme.core.model.wallet.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WalletPutRequest(
        @SerializedName("expiry_date")
        var expiryDate: String?,
        @SerializedName("device")
        var device: Map<String, String>,
        @SerializedName("transaction")
        var transaction: Map<String, String>): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            device = LinkedHashMap<String, String>().apply {
                for (i in 1..parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            },
            transaction = LinkedHashMap<String, String>().apply {
                for (i in 1..parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(expiryDate)

        parcel.writeInt(device.size)
        device.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }

        parcel.writeInt(transaction.size)
        transaction.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletPutRequest> {
        override fun createFromParcel(parcel: Parcel): WalletPutRequest {
            return WalletPutRequest(parcel)
        }

        override fun newArray(size: Int): Array<WalletPutRequest?> {
            return arrayOfNulls(size)
        }
    }
}
