package com.zenvevan.payme.core.model.installments.response

import com.google.gson.annotations.SerializedName

/**
 * The installment plans the gateway offers for a BIN.
 */
class InstallmentsResponse(
    @SerializedName("installments") var installments: List<InstallmentItem> = listOf()
)
