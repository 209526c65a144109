package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.enums.PMBrand
import com.google.gson.annotations.SerializedName

/**
 * Represents a capture payment method of gateway.
 * @property code The code of payment method.
 * @property services The list of available services for payment method.
 * @property brands The list of card brands available for payment method.
 */
data class CaptureMethod(

    @SerializedName("code")
    var code: String,
    @SerializedName("services")
    var services: ArrayList<String>?,
    @SerializedName("brands")
    var brands: ArrayList<String>?,
    @SerializedName("wallet_brand_cof")
    var walletBrandCof: ArrayList<String>?

): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptureMethod> = Creator()
    }

    class Creator : Parcelable.Creator<CaptureMethod> {
        /**
         * Fields are read in the same order writeToParcel writes them: code, services, brands,
         * walletBrandCof. A null code fails here with a null-pointer error.
         */
        override fun createFromParcel(parcel: Parcel) = CaptureMethod(
            parcel.readString()!!,
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList()
        )
        override fun newArray(size: Int) = arrayOfNulls<CaptureMethod?>(size)
    }


    /**
     * Returns the list of available card brands for payment.
     * @return A list of [PMBrand] items.
     */
    fun getBrands() = mutableListOf<PMBrand>().apply {
        // Codes are uppercased before matching, so "visa" and "VISA" both match a brand whose code
        // is uppercase. Unknown codes are dropped, and a null list gives an empty result.
        brands?.forEach { code ->
            PMBrand.entries.find {
                it.code == code.uppercase()
            }?.let {
                add(it)
            }
        }
    }

    /**
     * Determines if a service is enabled for payment method.
     * @param service The code of service.
     * @return true if is enable, false if is disable.
     */
    fun isServiceEnable(service: String) = services?.contains(service) == true


    /**
     * Determines if a brand wallet is eligible for COF.
     * @param brand The [PMBrand] value.
     * @return true if is eligible, false otherwise.
     */
    fun walletBrandIsCOF(brand: PMBrand): Boolean {
        // Unlike getBrands, this compares without changing case, so a lowercase entry never
        // matches.
        return walletBrandCof?.contains(brand.code) ?: false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list is written with its own null marker, so createStringArrayList gives back null for
     * a null list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeStringList(services)
        parcel.writeStringList(brands)
        parcel.writeStringList(walletBrandCof)
    }
}
