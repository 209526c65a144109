/*
 * Names a payment method and keeps its details as untyped JSON of any shape, or null.
 */
package com.zenvevan.payme.core.model.charges.response

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class ChargesPaymentMethodRES(
    @SerializedName("method_name") var methodName: String,
    @SerializedName("method_details") var methodDetails: JsonElement? = null
)
