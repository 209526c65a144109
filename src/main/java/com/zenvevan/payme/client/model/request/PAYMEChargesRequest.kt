/*
 * Carries a charge request, made of a required transaction and an optional setting, through an
 * Android Parcel. writeToParcel writes the transaction, then a 0/1 presence flag, then the setting
 * only when the flag is 1. The private Parcel constructor reads the same sequence, so the two must
 * change together.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

data class PAYMEChargesRequest(
    var transaction : PAYMETransactionData,
    var setting : PAYMESettingData? = null
) :Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        transaction.writeToParcel(dest!!, flags)
        if (setting == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            setting!!.writeToParcel(dest, flags)
        }
    }

    private constructor(parcel: Parcel) : this(
        PAYMETransactionData.CREATOR.createFromParcel(parcel),
        if (parcel!!.readInt() == 0) {
            null
        } else {
            PAYMESettingData.CREATOR.createFromParcel(parcel)
        }
    )

    companion object CREATOR : Parcelable.Creator<PAYMEChargesRequest> {
        override fun createFromParcel(parcel: Parcel?): PAYMEChargesRequest {
            return PAYMEChargesRequest(parcel!!)
        }

        override fun newArray(size: Int): Array<PAYMEChargesRequest?> {
            return arrayOfNulls(size)
        }
    }

}
