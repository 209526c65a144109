/*
 * Top-level request that PaymeClient passes to PMAffiliationActivity. It parcels the action by
 * name and the affiliation code. The optional affiliation data and setting follow, each behind its
 * own 0/1 flag. Being a data class, it also gets equals, hashCode and copy over these four
 * properties.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

data class PAYMEAffiliationRequest(
    var action: PAYMEAffiliationAction,
    var affiliationCode: String,
    var affiliation: PAYMEAffiliationData? = null,
    var setting: PAYMESettingData? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        PAYMEAffiliationAction.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else PAYMEAffiliationData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PAYMESettingData.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action.name)
        parcel.writeString(affiliationCode)
        if (affiliation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            affiliation?.writeToParcel(parcel, flags)
        }
        // Each optional part gets its own flag. A request with only a setting writes 0, then 1 and
        // the setting's fields.
        if (setting == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            setting?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PAYMEAffiliationRequest> {
        override fun createFromParcel(parcel: Parcel): PAYMEAffiliationRequest {
            return PAYMEAffiliationRequest(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEAffiliationRequest?> {
            return arrayOfNulls(size)
        }
    }
}
