/*
 * Models a payment method for a charge request: a method name sent to JSON as "method_name", plus
 * optional "method_details". It is also Parcelable, so writeToParcel and the parcel constructor
 * must keep the same field order: name first, then details.
 */
package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.model.charges.request.methods.ChargesMethodDetailREQ
import com.google.gson.annotations.SerializedName

/**
 * @param methodName string
 *  * Rules:
 *  * Value:
 *  * CARD
 * @property methodName String
 * @param methodDetails methodDetails / null (Optional)
 * @property methodDetails ChargesMethodDetailREQ?
 */
class ChargesPaymentMethodREQ(
    @SerializedName("method_name")
    var methodName: String,
    @SerializedName("method_details")
    var methodDetails: ChargesMethodDetailREQ? = null
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel wrote them. The class's own class loader
     * resolves the details type. A null name in the parcel throws at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(ChargesPaymentMethodREQ::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(methodName)
        // writeParcelable accepts a null methodDetails, and readParcelable then gives back null.
        parcel.writeParcelable(methodDetails, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesPaymentMethodREQ> {
        override fun createFromParcel(parcel: Parcel): ChargesPaymentMethodREQ {
            return ChargesPaymentMethodREQ(parcel)
        }

        override fun newArray(size: Int): Array<ChargesPaymentMethodREQ?> {
            return arrayOfNulls(size)
        }
    }
}
