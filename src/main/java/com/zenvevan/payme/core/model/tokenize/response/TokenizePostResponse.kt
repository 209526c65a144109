/*
 * Holds the reply to a tokenize POST, which Gson maps through the SerializedName keys, and lets it
 * travel through an Android Parcel. The stream written by writeToParcel holds success, then token,
 * then a flag and the card, then a flag and the validation pairs, then meta. The Parcel
 * constructor reads it back in that same order.
 */
package com.zenvevan.payme.core.model.tokenize.response

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.model.meta.MetaResponse
import com.google.gson.annotations.SerializedName

data class TokenizePostResponse(
        @SerializedName("success")
        var success: String,
        @SerializedName("token")
        var token: String? = null,
        @SerializedName("card_info")
        var card: TokenizeCardInfoRes? = null,
        @SerializedName("payment_validation")
        var paymentValidation: HashMap<String, String>? = null,
        @SerializedName("meta")
        var meta: MetaResponse): Parcelable {
    /**
     * The reads follow the exact order that writeToParcel writes. success must have been written
     * non-null, or the !! throws.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                TokenizeCardInfoRes.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                HashMap<String, String>().apply {
                    // The count is read once, before the loop starts. A count of 0 gives the empty
                    // range 1..0, so an empty map comes back rather than null.
                    for (i in 1..parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
            },
            MetaResponse.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(success)
        parcel.writeString(token)
        if (card == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            card!!.writeToParcel(parcel, flags)
        }
        if (paymentValidation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes ahead of the pairs. For example, a map of two entries is written as 1,
            // 2, key, value, key, value.
            parcel.writeInt(paymentValidation!!.size)
            paymentValidation!!.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }
        meta.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenizePostResponse> {
        override fun createFromParcel(parcel: Parcel): TokenizePostResponse {
            return TokenizePostResponse(parcel)
        }

        override fun newArray(size: Int): Array<TokenizePostResponse?> {
            return arrayOfNulls(size)
        }
    }
}
