/*
 * Wraps the recurring-payment enabled flag, kept as a string from the JSON "enabled" field, and
 * parcels it as one string.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ConfigRecurringService(
    @SerializedName("enabled")
    var enabled: String
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigRecurringService> = Creator()
    }

    class Creator : Parcelable.Creator<ConfigRecurringService> {
        /**
         * A null string read here throws, so enabled must be non-null when written.
         */
        override fun createFromParcel(parcel: Parcel) = ConfigRecurringService(
            parcel.readString()!!
        )
        override fun newArray(size: Int) = arrayOfNulls<ConfigRecurringService?>(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enabled)
    }
}
