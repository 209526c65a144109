/*
 * Gson target for a charge deletion reply, with a success string and metadata.
 */
package com.zenvevan.payme.core.model.charges.response

import com.zenvevan.payme.core.model.meta.MetaResponse
import com.google.gson.annotations.SerializedName

/**
 * Success stays text, not a boolean; merchant code and operation may be null.
 */
class ChargesDeleteResponse(
    @SerializedName("success") var success : String,
    @SerializedName("merchant_code") var merchantCode : String?,
    @SerializedName("operation") var operation : ChargesOperation?,
    @SerializedName("meta") var meta : MetaResponse,
)
