/*
 * Holds optional request settings, all nullable. They are parceled as three strings followed by a
 * string list, and the private constructor reads them back in that same order.
 */
package com.zenvevan.payme.client.model.request

import android.os.Parcel
import android.os.Parcelable

class PAYMESettingData(
    var locale : String? = null,
    walletUserID : String? = null,
    var urlNotification : String? = null,
    var paymentMethods : List<String>? = null
) :Parcelable {

    /**
     * The constructor value is lowercased once here, so "AbC" is stored as "abc" and null stays
     * null. Later assignments through the property are not lowercased.
     */
    var walletUserID : String? = walletUserID?.lowercase()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!.writeString(locale)
        dest!!.writeString(walletUserID)
        dest!!.writeString(urlNotification)
        dest!!.writeStringList(paymentMethods)
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    companion object CREATOR : Parcelable.Creator<PAYMESettingData> {
        override fun createFromParcel(parcel: Parcel?): PAYMESettingData {
            return PAYMESettingData(parcel!!)
        }

        override fun newArray(size: Int): Array<PAYMESettingData?> {
            return arrayOfNulls(size)
        }
    }

}
