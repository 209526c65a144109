/*
 * Holds a capture configuration (a type, optional style attributes and a list of capture methods)
 * and passes it through a Parcel. writeToParcel and the Creator use one fixed field order, so any
 * field change must update both.
 */
package com.zenvevan.payme.core.model.config.response

import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.core.enums.PMPaymentMethod

data class ConfigCapture(
    var type: String,
    var style: ArrayList<CaptureAttribute>?,
    var methods: ArrayList<CaptureMethod>
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigCapture> = Creator()
    }

    class Creator : Parcelable.Creator<ConfigCapture> {
        /**
         * Each count is read once, when its range is built; a 0 flag keeps style null.
         */
        override fun createFromParcel(parcel: Parcel) = ConfigCapture(
            parcel.readString()!!,
            (if(parcel.readInt() == 0) null else ArrayList<CaptureAttribute>().apply { for(i in 0 until parcel.readInt()) add(CaptureAttribute.CREATOR.createFromParcel(parcel)) }),
            ArrayList<CaptureMethod>().apply { for(i in 0 until parcel.readInt()) add(CaptureMethod.CREATOR.createFromParcel(parcel)) }
        )
        override fun newArray(size: Int) = arrayOfNulls<ConfigCapture?>(size)
    }

    /**
     * Returns an empty string when style is null or no attribute has exactly this name.
     */
    fun getStyleAttr(name: String) = (style?.find{ name == it.name })?.value.orEmpty()

    /**
     * Codes are uppercased before matching, so "card" finds an entry coded "CARD"; unknown codes
     * are dropped.
     */
    fun getListMethods(): List<PMPaymentMethod> {
        return methods.mapNotNull { captureMethod ->
            PMPaymentMethod.entries.firstOrNull { method ->
                method.code == captureMethod.code.uppercase()
            }
        }
    }

    /**
     * Matches case-insensitively and throws NoSuchElementException when no method has the code.
     */
    fun getCaptureMethod(code: String) = methods.first { it.code .uppercase() == code.uppercase() }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        if(style == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(style!!.size)
            style!!.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(methods.size)
        methods.forEach { it.writeToParcel(parcel, flags) }
    }

}
