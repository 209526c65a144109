/*
 * Carries the outcome of a charge request, a success flag with a result code and message, and an
 * optional charge result, packed into a Parcel. The reading constructor follows writeToParcel step
 * by step: an int for success, two strings, and a 0 or 1 marker that says whether the result's own
 * fields follow.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcel
import android.os.Parcelable

class PAYMEChargesResponse: Parcelable {

    var success: Boolean
    var resultCode: String
    var resultMessage: String
    var result: PAYMEChargesResult?

    constructor(
        success: Boolean = false,
        resultCode: String,
        resultMessage: String,
        result: PAYMEChargesResult? = null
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

        // After a 0 marker, result stays null and no more data is read, so whatever comes next
        // belongs to the enclosing parcel.
        if (parcel.readInt() == 0)
            this.result = null
        else
            this.result = PAYMEChargesResult.createFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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

    companion object CREATOR: Parcelable.Creator<PAYMEChargesResponse> {

        override fun createFromParcel(parcel: Parcel): PAYMEChargesResponse {
            return PAYMEChargesResponse(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEChargesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
