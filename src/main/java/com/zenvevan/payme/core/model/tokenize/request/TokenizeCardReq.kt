/*
 * Holds the card details for a tokenize request, mapped to JSON by Gson under snake_case keys and
 * passed between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them: pan, expiry date, security code, then the nested
 * card holder. Change both together, or the fields read back will be shifted.
 */
package com.zenvevan.payme.core.model.tokenize.request

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.model.charges.request.ChargesCardHolder
import com.google.gson.annotations.SerializedName

data class TokenizeCardReq(

    @field:SerializedName("pan")
    var pan: String,

    @field:SerializedName("expiry_date")
    var expiryDate: String,

    @field:SerializedName("security_code")
    var cvv: String,

    @field:SerializedName("card_holder")
    var cardHolder: ChargesCardHolder

) : Parcelable {
    /**
     * Each non-null assertion throws if the parcel holds a null string where a value is expected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        ChargesCardHolder.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pan)
        parcel.writeString(expiryDate)
        parcel.writeString(cvv)
        cardHolder.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenizeCardReq> {
        override fun createFromParcel(parcel: Parcel): TokenizeCardReq {
            return TokenizeCardReq(parcel)
        }

        override fun newArray(size: Int): Array<TokenizeCardReq?> {
            return arrayOfNulls(size)
        }
    }
}
