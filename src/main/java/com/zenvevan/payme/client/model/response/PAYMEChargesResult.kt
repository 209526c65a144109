/*
 * Holds one charge's transaction data and writes it to a Parcel in a fixed order: six required
 * strings, an optional string map, an optional payment method, two optional strings, then a
 * counted lifecycle list. The parcel constructor reads these in the same order that writeToParcel
 * writes them. Each optional block starts with an int marker, and the list starts with its size.
 * The nested payment method and lifecycle entries are rebuilt through parcelableCreator, which
 * looks up each class's CREATOR, and are written through their own writeToParcel.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

class PAYMEChargesResult: Parcelable {

    var transactionId: String
    var operationNumber: String
    var state: String
    var stateReason: String
    var amount: String
    var currency: String
    /**
     * A null map writes only marker 0, and an empty map writes marker 1 and count 0, so the two
     * cases stay distinct after a round trip.
     */
    var additionalFields: HashMap<String, String>?
    var paymentMethod: PAYMEPaymentMethod?
    var expirationDate: String?
    var processorResponse:String?
    var lifecycle: List<PAYMETransactionLifecycle>


    constructor(
        transactionId: String,
        operationNumber: String,
        state: String,
        stateReason: String,
        amount: String,
        currency: String,
        additionalFields: HashMap<String, String>? = null,
        paymentMethod: PAYMEPaymentMethod? = null,
        expirationDate: String? = null,
        processorResponse: String? = null,
        lifecycle: List<PAYMETransactionLifecycle>
    ) {
        this.transactionId = transactionId
        this.operationNumber = operationNumber
        this.state = state
        this.stateReason = stateReason
        this.amount = amount
        this.currency = currency
        this.additionalFields = additionalFields
        this.paymentMethod = paymentMethod
        this.expirationDate = expirationDate
        this.processorResponse = processorResponse
        this.lifecycle = lifecycle
    }


    constructor(parcel: Parcel) {
        this.transactionId = parcel.readString()!!
        this.operationNumber = parcel.readString()!!
        this.state = parcel.readString()!!
        this.stateReason = parcel.readString()!!
        this.amount = parcel.readString()!!
        this.currency = parcel.readString()!!

        if (parcel.readInt() == 0) {
            this.additionalFields = null
        } else {
            val fieldsSize = parcel.readInt()
            val newAdditionalFields = HashMap<String, String>(fieldsSize)

            for (i in 0 until fieldsSize)
                // The key is read before the value, so each pair comes back as it was written. A
                // key seen twice keeps its later value.
                newAdditionalFields[parcel.readString()!!] = parcel.readString()!!

            this.additionalFields = newAdditionalFields
        }

        // Marker 0 means no payment method data follows. Otherwise the method's own fields are
        // read in place.
        if (parcel.readInt() == 0)
            this.paymentMethod = null
        else
            this.paymentMethod = parcelableCreator<PAYMEPaymentMethod>().createFromParcel(parcel)
        this.expirationDate = parcel.readString()
        this.processorResponse = parcel.readString()

        // The list has no null marker and a count is always written, so an empty list is written
        // as 0 and comes back as an empty ArrayList. For example, two entries give 2 followed by
        // the fields of each entry.
        val lifecycleSize = parcel.readInt()
        val newLifeCycle = ArrayList<PAYMETransactionLifecycle>(lifecycleSize)
        for (i in 0 until lifecycleSize)
            newLifeCycle.add(parcelableCreator<PAYMETransactionLifecycle>().createFromParcel(parcel))
        this.lifecycle = newLifeCycle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.transactionId)
        parcel.writeString(this.operationNumber)
        parcel.writeString(this.state)
        parcel.writeString(this.stateReason)
        parcel.writeString(this.amount)
        parcel.writeString(this.currency)
        if (this.additionalFields == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(this.additionalFields!!.size)
            for (entry in this.additionalFields!!.entries) {
                parcel.writeString(entry.key)
                parcel.writeString(entry.value)
            }
        }
        if (this.paymentMethod == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1);
            this.paymentMethod!!.writeToParcel(parcel, flags);
        }
        parcel.writeString(this.expirationDate)
        parcel.writeString(this.processorResponse)
        // The count is written before the entries so the reader can size its ArrayList and know
        // where the list ends.
        parcel.writeInt(this.lifecycle.size)
        for (_lifecycle in this.lifecycle)
            _lifecycle.writeToParcel(parcel, flags)

    }

    companion object CREATOR: Parcelable.Creator<PAYMEChargesResult> {

        override fun createFromParcel(parcel: Parcel): PAYMEChargesResult {
            return PAYMEChargesResult(parcel)
        }

        override fun newArray(size: Int): Array<PAYMEChargesResult?> {
            return arrayOfNulls(size)
        }
    }
}
