package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable

/**
 * One style attribute of a capture configuration, such as headerBackground or commerceLogo.
 */
data class CaptureAttribute(
    var name: String,
    var value: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptureAttribute> = Creator()
    }

    class Creator : Parcelable.Creator<CaptureAttribute> {
        override fun createFromParcel(parcel: Parcel) = CaptureAttribute(
            parcel.readString()!!,
            parcel.readString()
        )
        override fun newArray(size: Int) = arrayOfNulls<CaptureAttribute?>(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }
}
