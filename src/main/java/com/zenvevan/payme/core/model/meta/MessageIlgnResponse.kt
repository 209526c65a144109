/*
 * Pairs a locale with a message text, both nullable, and makes the pair Parcelable. writeToParcel
 * writes locale then value, and the Parcel constructor reads them in the same order.
 * MetaStatusResponse writes and reads these pairs inline inside its own parcel, with no marker
 * between them.
 */
package com.zenvevan.payme.core.model.meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MessageIlgnResponse(
    @SerializedName("locale") var locale: String? = null,
    @SerializedName("value") var value: String? = null
) : Parcelable {
    /**
     * readString returns null for a null that was written, so missing fields come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locale)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageIlgnResponse> {
        override fun createFromParcel(parcel: Parcel): MessageIlgnResponse {
            return MessageIlgnResponse(parcel)
        }

        override fun newArray(size: Int): Array<MessageIlgnResponse?> {
            return arrayOfNulls(size)
        }
    }
}
