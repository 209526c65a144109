/*
 * Carries a status code with its list of localized messages and makes them Parcelable. The parcel
 * holds the code, then the message count, then each message's locale and value. The constructor
 * reads them in that order, building the list from the count.
 */
package com.zenvevan.payme.core.model.meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MetaStatusResponse(
    @SerializedName("code") var code: String,
    @SerializedName("message_ilgn") var messages: ArrayList<MessageIlgnResponse>,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let { size ->
            ArrayList<MessageIlgnResponse>(size).apply {
                repeat(size) { add(MessageIlgnResponse.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // The count goes before the messages so the reader knows where the list ends.
        parcel.writeInt(messages.size)
        for (message in messages) {
            message.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetaStatusResponse> {
        override fun createFromParcel(parcel: Parcel): MetaStatusResponse {
            return MetaStatusResponse(parcel)
        }

        override fun newArray(size: Int): Array<MetaStatusResponse?> {
            return arrayOfNulls(size)
        }
    }

}
