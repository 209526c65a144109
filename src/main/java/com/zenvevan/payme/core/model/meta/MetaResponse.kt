/*
 * Wraps a single status and parcels it by delegation. writeToParcel writes the status fields
 * directly with no presence marker, and the constructor rebuilds them through
 * MetaStatusResponse.CREATOR. The parcel layout is therefore exactly the status layout, and status
 * is never null.
 */
package com.zenvevan.payme.core.model.meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MetaResponse(
    @SerializedName("status") var status: MetaStatusResponse,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        MetaStatusResponse.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        status.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetaResponse> {
        override fun createFromParcel(parcel: Parcel): MetaResponse {
            return MetaResponse(parcel)
        }

        override fun newArray(size: Int): Array<MetaResponse?> {
            return arrayOfNulls(size)
        }
    }
}
