/*
 * Gson target for a charge lookup reply, with a success string, metadata and an optional
 * operation.
 */
package com.zenvevan.payme.core.model.charges.response

import com.zenvevan.payme.core.model.meta.MetaResponse
import com.google.gson.annotations.SerializedName

/**
 * Field for field the same as ChargesDeleteResponse.
 */
class ChargesGetResponse(
    @SerializedName("success") var success : String,
    @SerializedName("merchant_code") var merchantCode : String?,
    @SerializedName("operation") var operation : ChargesOperation?,
    @SerializedName("meta") var meta : MetaResponse,
)
