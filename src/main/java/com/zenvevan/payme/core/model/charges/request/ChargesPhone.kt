package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @param countryCode Country calling code (optional)
 *  * Rules:
 *  * ISO 3166 minimum 1 - maximum 6 characters
 *  * Cannot start with 0
 * @property countryCode String
 * @param subscriber Subscriber number including area code. (required)
 *  * Rules:
 *  * ISO 3166 minimum 1 - maximum 6 characters
 *  * Cannot start with 0
 * @property subscriber String
 */
data class ChargesPhone(
    @SerializedName("country_code")
    var countryCode: String = "",
    @SerializedName("subscriber")
    var subscriber: String = ""
) : Parcelable {

    /**
     * "51-987654321" splits into country code "51" and subscriber "987654321"; text with no dash
     * or more than one, such as "1-2-3", is kept whole as the subscriber.
     */
    constructor(phoneWithPrefix: String) : this() {

        val parts = phoneWithPrefix.split("-")
        if (parts.size == 2) {
            countryCode = parts.first().toString()
            subscriber = parts.last().toString()
        } else {
            subscriber = phoneWithPrefix
        }
    }

    /**
     * @return String the phone general format
     */
    fun getPhone(): String {
        // An empty country code yields the subscriber alone, so getPhone round-trips with the
        // one-string constructor.
        if (countryCode.isEmpty()) return subscriber
        return "$countryCode-$subscriber"
    }

    /**
     * Both fields default to empty strings, so they are written non-null; a null read fails with a
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(subscriber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesPhone> {
        override fun createFromParcel(parcel: Parcel): ChargesPhone {
            return ChargesPhone(parcel)
        }

        override fun newArray(size: Int): Array<ChargesPhone?> {
            return arrayOfNulls(size)
        }
    }
}
