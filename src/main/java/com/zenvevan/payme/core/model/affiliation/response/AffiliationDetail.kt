/*
 * Gson-mapped affiliation record that repeats the request fields and adds affiliationID and state.
 */
package com.zenvevan.payme.core.model.affiliation.response

import com.zenvevan.payme.core.model.affiliation.request.AffiliationTokenCard
import com.zenvevan.payme.core.model.charges.request.ChargesAddress
import com.google.gson.annotations.SerializedName

/**
 * Unlike the request body, card is non-null here and reuses the request-side token card. Its
 * brand, masked-number and expiry helpers therefore apply to returned records too.
 */
class AffiliationDetail(
    @SerializedName("affiliation_id")
    var affiliationID: String,

    @SerializedName("merchant_affiliation_code")
    var affiliationCode: String,

    @SerializedName("merchant_code")
    var merchantCode: String,

    @SerializedName("state")
    var state: String,

    @SerializedName("type")
    var type: String,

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
    var card: AffiliationTokenCard,
)
