/*
 * Groups one merchant operation's number, amount and currency with its transactions.
 */
package com.zenvevan.payme.core.model.charges.response

import com.google.gson.annotations.SerializedName

/**
 * Amount stays a string, and transactions defaults to an empty list when built in Kotlin without
 * it.
 */
class ChargesOperation(
    @SerializedName("merchant_operation_number") var merchantOperationNumber : String,
    @SerializedName("amount") var amount : String,
    @SerializedName("currency") var currency : String,
    @SerializedName("transactions") var transactions : List<ChargesTransaction> = listOf()
)
