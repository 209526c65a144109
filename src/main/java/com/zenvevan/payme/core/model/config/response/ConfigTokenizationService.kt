/*
 * Holds the tokenization settings parsed from JSON by Gson and carries them through an Android
 * Parcel. writeToParcel writes the enabled string, then the brand list, then a 0/1 flag and the
 * validation block. The Parcel constructor reads those values back in the same order, so the two
 * must change together.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.enums.PMBrand
import com.google.gson.annotations.SerializedName

class ConfigTokenizationService(
    @SerializedName("enabled") var enabled: String,
    @SerializedName("brands") var brands: ArrayList<String>?,
    @SerializedName("payment_validation") var paymentValidation: ConfigTokenizationValidation?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createStringArrayList(),
        parcel.readInt().let { if (it == 0) null else ConfigTokenizationValidation.CREATOR.createFromParcel(parcel) }
    ) {
    }

    /**
     * Returns an empty list when brands is null and leaves the stored strings untouched.
     */
    fun getBrands(): List<PMBrand>{
        val brandList = mutableListOf<PMBrand>()

        if (brands != null) {
            for (brand in brands!!) {
                // Only the incoming code is uppercased, so "ab" matches an entry whose code is
                // "AB". Codes with no entry are skipped, and duplicates are kept in their order.
                val pmBrand = PMBrand.entries.find { it.code == brand.uppercase() }
                pmBrand?.let { brandList.add(it) }
            }
        }
        return brandList
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enabled)
        parcel.writeStringList(brands)
        if (paymentValidation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            paymentValidation!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigTokenizationService> {
        override fun createFromParcel(parcel: Parcel): ConfigTokenizationService {
            return ConfigTokenizationService(parcel)
        }

        override fun newArray(size: Int): Array<ConfigTokenizationService?> {
            return arrayOfNulls(size)
        }
    }
}
