/*
 * Request body serialized by Gson, where each property is written under the snake_case JSON key
 * named in its SerializedName annotation.
 */
package com.zenvevan.payme.core.model.affiliation.request

import com.zenvevan.payme.core.model.charges.request.ChargesAddress
import com.google.gson.annotations.SerializedName

/**
 * Frequency, amount and maxAmount are nullable, additionalFields and card default to null so
 * callers may omit them, and beneficiary reuses the charges address model.
 */
class AffiliationPostRequest(
    @SerializedName("type")
    var type: String,

    @SerializedName("merchant_affiliation_code")
    var affiliationCode: String,

    @SerializedName("merchant_code")
    var merchantCode: String,

    @SerializedName("frequency")
    var frequency: String?,

    @SerializedName("amount")
    var amount: String?,

    @SerializedName("max_amount")
    var maxAmount: String?,

    @SerializedName("currency")
    var currency: String,

    @SerializedName("beneficiary")
    var beneficiary: ChargesAddress,

    @SerializedName("additional_fields")
    var additionalFields: HashMap<String, String>? = null,

    @SerializedName("card")
    var card: AffiliationTokenCard? = null,
)
