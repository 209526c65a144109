/*
 * Carries a single enabled string for payment validation, which is nested inside
 * ConfigTokenizationService both when Gson parses it and when it is written to a Parcel.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ConfigTokenizationValidation(
    @SerializedName("enabled") var enabled: String,
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel writes, and the !! requires that string to be
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enabled)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigTokenizationValidation> {
        override fun createFromParcel(parcel: Parcel): ConfigTokenizationValidation {
            return ConfigTokenizationValidation(parcel)
        }

        override fun newArray(size: Int): Array<ConfigTokenizationValidation?> {
            return arrayOfNulls(size)
        }
    }
}
