package com.zenvevan.payme.core.model.charges.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @param line1 string
 *  * Rules:
 *  * Cannot contain neither spaces nor the special characters:
 *  * ñ ì ò ù 1 2 3 4 5 6 7 8 9 0 < > , . - + { } ª º \ ' - [ ] / | = ) ( _ Ñ Ì Ò Ù
 * @param line2 string(Optional)
 *  * Rules:
 *  * Cannot contain neither spaces nor the special characters:
 *  * ñ ì ò ù 1 2 3 4 5 6 7 8 9 0 < > , . - + { } ª º \ ' - [ ] / | = ) ( _ Ñ Ì Ò Ù
 * @param city string
 *  * Rules:
 *  * Cannot contain neither spaces nor the special characters:
 *  * ñ ì ò ù 1 2 3 4 5 6 7 8 9 0 < > , . - + { } ª º \ ' - [ ] / | = ) ( _ Ñ Ì Ò Ù
 * @param state string
 *  * Rules:
 *  * Cannot contain neither spaces nor the special characters:
 *  * ñ ì ò ù 1 2 3 4 5 6 7 8 9 0 < > , . - + { } ª º \ ' - [ ] / | = ) ( _ Ñ Ì Ò Ù
 * @param country string
 *  * Rules:
 *  * Cannot contain neither spaces nor the special characters:
 *  * ñ ì ò ù 1 2 3 4 5 6 7 8 9 0 < > , . - + { } ª º \ ' - [ ] / | = ) ( _ Ñ Ì Ò Ù
 */
data class ChargesLocation(
    @SerializedName("line_1")
    var line1: String,
    @SerializedName("line_2")
    var line2: String? = null,
    @SerializedName("city")
    var city: String,
    @SerializedName("state")
    var state: String,
    @SerializedName("country")
    var country: String
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; a mismatch would shift every
     * later value. Only line2 may come back null, the rest fail with a NullPointerException if
     * absent.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Writes line1, line2, city, state, country in that order, which the parcel constructor
     * depends on; line2 is written even when null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(line1)
        parcel.writeString(line2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<ChargesLocation> {
        override fun createFromParcel(parcel: Parcel): ChargesLocation {
            return ChargesLocation(parcel)
        }

        override fun newArray(size: Int): Array<ChargesLocation?> {
            return arrayOfNulls(size)
        }
    }

}
