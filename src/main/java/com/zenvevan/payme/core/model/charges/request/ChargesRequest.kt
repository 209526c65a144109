/*
 * Carries the fields of a charge request, each mapped by its SerializedName to a JSON key for Gson
 * and made parcelable through the Parcelize plugin.
 */
package com.zenvevan.payme.core.model.charges.request

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only merchantCode, merchantOperationNumber and paymentDetail lack defaults, so every caller must
 * pass them; integrations starts as an empty list, not null.
 */
@Parcelize
data class ChargesRequest(

    @SerializedName(value = "action")
    var action: String? = null,

    @SerializedName(value = "channel")
    var channel: String? = null,

    @SerializedName(value = "merchant_code")
    var merchantCode: String,

    @SerializedName(value = "merchant_operation_number")
    var merchantOperationNumber: String,

    @SerializedName(value = "payment_method")
    var paymentMethod: ChargesPaymentMethodREQ? = null,

    @SerializedName(value = "payment_details")
    var paymentDetail: ChargesPaymentDetail,

    @SerializedName(value = "integrations")
    var integrations: ArrayList<ChargesIntegration> = arrayListOf()

) : Parcelable
