/*
 * Holds the commerce configuration parsed by Gson, along with lookups that pick the SDK capture
 * entry and a currency's details by numeric code. The lookups return fixed defaults when a list is
 * null or has no match. The Parcel layout is hand-written: three nullable strings, then a flag and
 * the services block, then a flag, a size and the items for captures and for currencies. The
 * constructor must read these in exactly the order writeToParcel writes them.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfigurationData(
    @SerializedName("enabled") var enabled: String?,
    @SerializedName("code") var commerceCode: String?,
    @SerializedName("name") var commerceName: String?,
    @SerializedName("services") var services: ConfigServices?,
    @SerializedName("capture") var captures: ArrayList<ConfigCapture>?,
    @SerializedName("currencies") var currencies: ArrayList<ConfigCurrency>?
) : Parcelable {
    val capture: ConfigCapture? get() {
        // Returns null when captures is null or has no entry of type "SDK".
        return captures?.firstOrNull{it.type == "SDK"}
    }

    /**
     * Picks the first currency whose numeric equals numericCode, so a duplicated code resolves to
     * its earliest entry. If nothing matches or currencies is null, it returns "S/".
     */
    fun getCurrencySymbol(numericCode: String): String {
        return currencies?.firstOrNull { it.numeric == numericCode }?.symbol ?: "S/"
    }

    /**
     * Uses the same first-match lookup as getCurrencySymbol, but returns the exponent and falls
     * back to "2".
     */
    fun getCurrencyExponent(numericCode: String): String {
        return currencies?.firstOrNull { it.numeric == numericCode }?.exponent ?: "2"
    }

    // Lists are stored as a presence flag, then the size, then the items without per-item markers
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else ConfigServices.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let {
            // Flag 0 restores null, while flag 1 with size 0 restores an empty list, so null and
            // empty stay distinct.
            if (it== 0) null else {
                val size = parcel.readInt()
                ArrayList<ConfigCapture>(size).apply { repeat(size) { add(ConfigCapture.CREATOR.createFromParcel(parcel)) } }
            }
        },
        parcel.readInt().let {
            if (it== 0) null else {
                val size = parcel.readInt()
                ArrayList<ConfigCurrency>(size).apply { repeat(size) { add(ConfigCurrency.CREATOR.createFromParcel(parcel)) } }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enabled)
        parcel.writeString(commerceCode)
        parcel.writeString(commerceName)

        if (services  == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            services!!.writeToParcel(parcel, flags)
        }


        if (captures  == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, two captures are written as 1, then 2, then both records back to back,
            // which the constructor reads with repeat(2).
            parcel.writeInt(captures!!.size)
            for (capture in captures!!){
                capture.writeToParcel(parcel, flags)
            }
        }

        if (currencies  == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(currencies!!.size)
            for (currency in currencies!!){
                currency.writeToParcel(parcel, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigurationData> {
        override fun createFromParcel(parcel: Parcel): ConfigurationData {
            return ConfigurationData(parcel)
        }

        override fun newArray(size: Int): Array<ConfigurationData?> {
            return arrayOfNulls(size)
        }
    }
}
