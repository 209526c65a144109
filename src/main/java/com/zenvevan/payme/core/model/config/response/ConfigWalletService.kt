/*
 * Wraps the wallet service's enabled string for Gson, and writes or reads that one value when
 * passed through a Parcel.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ConfigWalletService(
    @SerializedName("enabled") var enabled: String,
) : Parcelable {
    /**
     * The parcel must hold a non-null string at this position, because !! rejects a null read.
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

    companion object CREATOR : Parcelable.Creator<ConfigWalletService> {
        override fun createFromParcel(parcel: Parcel): ConfigWalletService {
            return ConfigWalletService(parcel)
        }

        override fun newArray(size: Int): Array<ConfigWalletService?> {
            return arrayOfNulls(size)
        }
    }
}
