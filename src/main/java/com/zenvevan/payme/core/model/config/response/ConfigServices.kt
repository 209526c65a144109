/*
 * Groups the optional recurring, tokenization and wallet service settings and parcels them. Each
 * service is written as an int flag, 0 for null and 1 for present, followed by its own fields only
 * when present, and createFromParcel reads the three in the same order.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ConfigServices(
    @SerializedName("recurring_payment")
    var recurring: ConfigRecurringService?,
    @SerializedName("tokenization")
    var tokenization: ConfigTokenizationService?,
    @SerializedName("wallet")
    var wallet: ConfigWalletService?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigServices> = Creator()
    }

    class Creator : Parcelable.Creator<ConfigServices> {
        /**
         * Each readInt flag must be consumed before the nested creator runs; a 0 skips that
         * service and yields null.
         */
        override fun createFromParcel(parcel: Parcel) = ConfigServices(
            (if(parcel.readInt() == 0) null else ConfigRecurringService.CREATOR.createFromParcel(parcel)),
            (if(parcel.readInt() == 0) null else ConfigTokenizationService.CREATOR.createFromParcel(parcel)),
            (if(parcel.readInt() == 0) null else ConfigWalletService.CREATOR.createFromParcel(parcel))
        )
        override fun newArray(size: Int) = arrayOfNulls<ConfigServices?>(size)
    }

    override fun describeContents() = 0
    /**
     * The write order recurring, tokenization, wallet must match the reads above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(recurring == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            recurring!!.writeToParcel(parcel, flags)
        }

        if(tokenization == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tokenization!!.writeToParcel(parcel, flags)
        }

        if(wallet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wallet!!.writeToParcel(parcel, flags)
        }
    }
}
