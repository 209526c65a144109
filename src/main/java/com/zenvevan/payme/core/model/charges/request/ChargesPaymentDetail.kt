package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * @param amount product amount (required)
 *  * Rules:
 *  * minimum value = 1.00
 *  * decimal from left to right = 12
 *  * decimal from right to left = 2
 * @property amount string
 * @param currency currency code (required)
 * @property currency string
 * @param additionalFields Set of Key - Value (optional)
 * @property additionalFields hashMap<String,String>
 * @param customer Customer Object (optional)
 * @property customer ChargesAddress
 * @param billing Billing Object (required)
 * @property billing ChargesAddress
 * @param shipping Shipping Object (optional)
 * @property shipping ChargesAddress
 */
class ChargesPaymentDetail(
    @SerializedName("amount")
    var amount: String,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("additional_fields")
    var additionalFields: HashMap<String, String>? = null,
    @SerializedName("customer")
    var customer: ChargesAddress? = null,
    @SerializedName("billing")
    var billing: ChargesAddress,
    @SerializedName("shipping")
    var shipping: ChargesAddress? = null
) : Parcelable {

    /**
     * Each optional value is preceded by an int flag, 0 for null and anything else for present;
     * the reads must mirror writeToParcel step for step.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            // The map is stored as its size followed by alternating key and value strings, so a
            // map of two entries takes one int plus four strings.
            val size = parcel.readInt()
            val mutableMap = HashMap<String, String>(size)
            repeat(size) {
                // Keys and values must be non-null; a null in either fails here with a
                // NullPointerException.
                mutableMap[parcel.readString()!!] = parcel.readString()!!
            }
            mutableMap
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            // ChargesAddress reads its own fields straight from the same parcel, with no type
            // header, so its layout must stay in step with its own writer.
            ChargesAddress(parcel)
        },
        ChargesAddress(parcel),
        if (parcel.readInt() == 0) {
            null
        } else {
            ChargesAddress(parcel)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(currency)
        // Writes 1 before a present map and 0 for null, the flag the constructor checks first.
        additionalFields.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach {
                    parcel.writeString(it.key)
                    parcel.writeString(it.value)
                }
            }
        }
        customer.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // Billing is required, so it is written without a presence flag, unlike customer and
        // shipping.
        billing.writeToParcel(parcel, flags)
        shipping.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesPaymentDetail> {
        override fun createFromParcel(parcel: Parcel): ChargesPaymentDetail {
            return ChargesPaymentDetail(parcel)
        }

        override fun newArray(size: Int): Array<ChargesPaymentDetail?> {
            return arrayOfNulls(size)
        }
    }
}
