/*
 * Carries the card details returned from tokenization (brand, bin, last pan, optional issuer name
 * and card holder), parsed by Gson from snake_case keys and passed between Android components as a
 * Parcelable. Reading from a parcel mirrors writeToParcel field by field, so both must keep the
 * same order.
 */
package com.zenvevan.payme.core.model.tokenize.response

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.model.charges.request.ChargesCardHolder
import com.google.gson.annotations.SerializedName

data class TokenizeCardInfoRes(

    @field:SerializedName("brand")
    var brand: String,

    @field:SerializedName("bin")
    var bin: String,

    @field:SerializedName("last_pan")
    var lastPan: String,

    @field:SerializedName("issuer_name")
    var issuerName: String? = null,

    @field:SerializedName("card_holder")
    var cardHolder: ChargesCardHolder

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        ChargesCardHolder.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        parcel.writeString(bin)
        parcel.writeString(lastPan)
        parcel.writeString(issuerName)
        cardHolder.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenizeCardInfoRes> {
        override fun createFromParcel(parcel: Parcel): TokenizeCardInfoRes {
            return TokenizeCardInfoRes(parcel)
        }

        override fun newArray(size: Int): Array<TokenizeCardInfoRes?> {
            return arrayOfNulls(size)
        }
    }
}
