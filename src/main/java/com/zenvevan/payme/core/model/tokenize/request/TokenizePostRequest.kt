/*
 * Bundles the merchant code, the card, a device map and optional extra fields for a tokenize
 * request, both as Gson JSON and as a Parcelable. writeToParcel and the parcel constructor share
 * one layout. It starts with the merchant code string and then the card's own fields. Next comes
 * the device map, written as a count followed by key/value strings. Last is a 0/1 flag and, only
 * when the flag is 1, the extra-fields map in the same form.
 */
package com.zenvevan.payme.core.model.tokenize.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class TokenizePostRequest(

    @field:SerializedName("merchant_code")
    var merchantCode: String,

    @field:SerializedName("card")
    var card: TokenizeCardReq,

    @field:SerializedName("device")
    var device: Map<String,String>,

    @field:SerializedName("additional_fields")
    var additionalFields: Map<String, String>? = null

): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        TokenizeCardReq.CREATOR.createFromParcel(parcel),
        LinkedHashMap<String,String>().apply {
            // The count read first sets how many key/value pairs are consumed, and LinkedHashMap
            // keeps them in the order they were written.
            repeat(
                parcel.readInt()
            ) {
                put(parcel.readString()!!,parcel.readString()!!)
            }
        },
        if (parcel.readInt()==0) null
        else LinkedHashMap<String,String>().apply {
            repeat(
                parcel.readInt()
            ) {
                put(parcel.readString()!!,parcel.readString()!!)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(merchantCode)
        card.writeToParcel(parcel, flags)
        parcel.writeStringMap(device)
        if(additionalFields != null){
            parcel.writeInt(1)
            parcel.writeStringMap(additionalFields)
        }else{
            parcel.writeInt(0)
        }
    }

    // Writes the entry count followed by each key/value pair as strings
    fun Parcel.writeStringMap(valueMap: Map<String,String>?) {
        // Callers pass device, or additionalFields only after its null check, so the assertion
        // holds for them.
        this.writeInt(valueMap!!.size)
        for (entry in valueMap) {
            this.writeString(entry.key)
            this.writeString(entry.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenizePostRequest> {
        override fun createFromParcel(parcel: Parcel): TokenizePostRequest {
            return TokenizePostRequest(parcel)
        }

        override fun newArray(size: Int): Array<TokenizePostRequest?> {
            return arrayOfNulls(size)
        }
    }
}
