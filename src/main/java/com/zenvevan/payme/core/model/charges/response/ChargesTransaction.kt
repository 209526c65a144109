/*
 * Models one charge transaction: its id, state and reason, string amount and currency, payment
 * method, and a lifecycle list pairing each state with a ChargesDate.
 */
package com.zenvevan.payme.core.model.charges.response

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Extra string fields, continue URL, expiry date and the processor's raw JSON response default to
 * null, while lifecycle has no default.
 */
class ChargesTransaction(
    @SerializedName("transaction_id") var transactionID : String,
    @SerializedName("state") var state : String,
    @SerializedName("state_reason") var stateReason : String,
    @SerializedName("amount") var amount : String,
    @SerializedName("currency") var currency : String,
    @SerializedName("additional_fields") var additionalFields : HashMap<String,String>? = null,
    @SerializedName("payment_method") var paymentMethod: ChargesPaymentMethodRES,
    @SerializedName("continue_url") var continueURL : String? = null,
    @SerializedName("expiration_date") var expirationTime: ChargesDate? = null,
    @SerializedName("processor_response") var processorResponse: JsonElement? = null,
    @SerializedName("lifecycle") var lifecycle: List<ChargesTransactionLifecycle>
)
