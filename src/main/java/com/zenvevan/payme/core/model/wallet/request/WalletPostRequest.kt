/*
 * Carries a merchant code, a user ID, a token card and device details for a wallet POST, which
 * Gson maps through the SerializedName keys. It can also travel through an Android Parcel. The
 * stream holds the two strings, then the card written by its own writeToParcel, then a count
 * followed by that many device key/value pairs.
 */
package com.zenvevan.payme.core.model.wallet.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WalletPostRequest(
        @SerializedName("merchant_code")
        var merchantCode: String,
        @SerializedName("user_id")
        var userID: String,
        @SerializedName("card")
        var tokenCard: WalletTokenCard,
        @SerializedName("device")
        var device: Map<String, String>) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            tokenCard = WalletTokenCard.CREATOR.createFromParcel(parcel),
            device = LinkedHashMap<String, String>().apply {
                for (i in 1..parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(merchantCode)
        parcel.writeString(userID)
        tokenCard.writeToParcel(parcel, flags)

        // The count comes first, so two entries are written as 2, key, value, key, value.
        parcel.writeInt(device.size)
        device.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletPostRequest> {
        override fun createFromParcel(parcel: Parcel): WalletPostRequest {
            return WalletPostRequest(parcel)
        }

        override fun newArray(size: Int): Array<WalletPostRequest?> {
            return arrayOfNulls(size)
        }
    }
}
