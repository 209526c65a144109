/*
 * Wraps the outcome of an affiliation call, a success flag with a code and message plus an
 * optional result, and flattens it into a Parcel. Reading must follow the writing order: success
 * as an int, the two strings, then a presence marker before the nested result's own fields.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcel
import android.os.Parcelable

class PAYMEAffiliationResponse: Parcelable {

    var success: Boolean
    var resultCode: String
    var resultMessage: String
    var result: PAYMEAffiliationResult?

    constructor(
        success: Boolean = false,
        resultCode: String,
        resultMessage: String,
        result: PAYMEAffiliationResult? = null
    ) {
        this.success = success
        this.resultCode = resultCode
        this.resultMessage = resultMessage
        this.result = result
    }

    constructor(parcel: Parcel){
        this.success = parcel.readInt() != 0;
        this.resultCode = parcel.readString()!!;
        this.resultMessage = parcel.readString()!!;

        // A 0 marks a missing result, and any other value means the nested result's fields follow
        // directly in the parcel.
        if (parcel.readInt() == 0)
            this.result = null
        else
            this.result = PAYMEAffiliationResult.createFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Success travels as 1 or 0 and is read back as true for any non-zero int.
        parcel.writeInt(if (this.success) 1 else 0)
        parcel.writeString(this.resultCode)
        parcel.writeString(this.resultMessage)
        if (this.result == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1);
            this.result!!.writeToParcel(parcel, flags);
        }
    }

    companion object CREATOR: Parcelable.Creator<PAYMEAffiliationResponse> {

        override fun createFromParcel(parcel: Parcel): PAYMEAffiliationResponse {
            return PAYMEAffiliationResponse(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEAffiliationResponse?> {
            return arrayOfNulls(size)
        }
    }
}
