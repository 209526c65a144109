/*
 * Holds a payment method's settings as read from JSON and answers three questions from them:
 * whether an amount breaks the limits for a currency, which CVV message applies to a card bin, and
 * which wallet images to show. Both alert lists hold string maps looked up by fixed keys.
 * writeToParcel writes code, CVV alerts, images and amount ranges in that order, and
 * createFromParcel reads them back in the same order, so the two must change together.
 */
package com.zenvevan.payme.core.model.config.response

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.zenvevan.payme.R
import com.zenvevan.payme.core.util.extension.toCurrency
import com.google.gson.annotations.SerializedName

data class MethodTemplate(
    @SerializedName("code") var code: String,
    @SerializedName("alert_cvv_dynamic") var alertCvvDynamic: ArrayList<HashMap<String, String>>?,
    @SerializedName("images_wallet") var imagesWallet: ArrayList<String>?,
    @SerializedName("amount_range") var amountRange: ArrayList<HashMap<String, String>>?
) : Parcelable {
    /**
     * Uses the first range whose "code" equals currencyCode and checks the minimum before the
     * maximum. For example, with a min of "500", an amount of "300" yields the minimum alert. If
     * no range, no bound or no breach applies, it returns an empty string. The amount and both
     * bounds must be integer strings, because toInt throws otherwise.
     */
    fun alertRangeAmount(context: Context, amount: String, currencySymbol: String,currencyCode:String,currencyExpo:Int): String {
        amountRange?.find { it["code"] == currencyCode }?.apply {
            this["min_amount"]?.apply {
                if (amount.toInt() < this.toInt()) {
                    // The message shows the bound, not the amount. The return inside the inline
                    // apply leaves the whole function.
                    return context.resources.getString(R.string.payme_alert_amount_min,currencySymbol+ " " +this.toCurrency(currencyExpo))
                }
            }
            this["max_amount"]?.apply {
                if (amount.toInt() > this.toInt()) {
                    return context.resources.getString(R.string.payme_alert_amount_max,currencySymbol+ " " +this.toCurrency(currencyExpo))
                }
            }
        }
        return ""
    }
    /**
     * "bines" holds bins joined by hyphens, and a match needs a whole piece: "411111-522222"
     * matches "411111" but not "4111". The first matching entry wins, and no match returns an
     * empty string.
     */
    fun getMessageForDynamicCVV(bin: String): String {
        alertCvvDynamic?.forEach { item ->
            item["bines"]?.let {
                if (it.split("-").contains(bin)) {
                    return item["message"].toString()
                }
            }
        }
        return ""
    }
    fun getListImagesWallet(): ArrayList<String> {
        // Hands back the stored list itself, or a new empty list when it is absent, so callers
        // never get null.
        imagesWallet?.let { return it }
        return arrayListOf()
    }

    companion object CREATOR : Parcelable.Creator<MethodTemplate> {
        override fun createFromParcel(parcel: Parcel): MethodTemplate {
            // A list of maps is written as a presence flag, then its size, then each map's entries
            fun readMapList(): ArrayList<HashMap<String, String>>? {
                // A zero flag marks a null list, matching the writeInt(0) branches in
                // writeToParcel.
                if (parcel.readInt() == 0) {
                    return null
                }
                val size = parcel.readInt()
                val list = ArrayList<HashMap<String, String>>(size)
                repeat(size) {
                    val entryCount = parcel.readInt()
                    // The map is built with nullable types because readString can return null,
                    // then cast without a check.
                    val map = HashMap<String?, String?>(entryCount)
                    repeat(entryCount) {
                        map[parcel.readString()] = parcel.readString()
                    }
                    @Suppress("UNCHECKED_CAST")
                    list.add(map as HashMap<String, String>)
                }
                return list
            }

            // code is always written, so the read expects a value here.
            val code = parcel.readString()!!
            val alertCvvDynamic = readMapList()
            // Pairs with writeStringList for imagesWallet and keeps its null or empty state.
            val imagesWallet = parcel.createStringArrayList()
            val amountRange = readMapList()
            return MethodTemplate(code, alertCvvDynamic, imagesWallet, amountRange)
        }

        override fun newArray(size: Int): Array<MethodTemplate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // The 0/1 flag keeps a null list apart from an empty one. The size and each map's entry
        // count let readMapList know how many strings to read.
        if (alertCvvDynamic == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(alertCvvDynamic!!.size)
            for (edit in alertCvvDynamic!!) {
                parcel.writeInt(edit.size)
                for ((key, value) in edit) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        }
        parcel.writeStringList(imagesWallet)
        // Same layout as the CVV alerts, read back by the second readMapList call.
        if (amountRange == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(amountRange!!.size)
            for (edit in amountRange!!) {
                parcel.writeInt(edit.size)
                for ((key, value) in edit) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        }
    }
}
