/*
 * Reply to creating a charge, with success text, merchant code and operation number, metadata and
 * an optional action.
 */
package com.zenvevan.payme.core.model.charges.response

import com.zenvevan.payme.core.model.meta.MetaResponse
import com.google.gson.annotations.SerializedName

/**
 * Unlike the get and delete replies, merchant code is non-null and a single transaction stands in
 * place of an operation.
 */
class ChargesPostResponse(
    @SerializedName("success") var success : String,
    @SerializedName("action") var action : String? = null,
    @SerializedName("merchant_code") var merchantCode : String,
    @SerializedName("merchant_operation_number") var merchantOperationNumber : String,
    @SerializedName("transaction") var transaction : ChargesTransaction? = null,
    @SerializedName("meta") var meta : MetaResponse
)
