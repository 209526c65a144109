/*
 * Describes one installment choice from JSON: how many installments, whether they carry interest,
 * and an installmentTxt string that starts out empty.
 */
package com.zenvevan.payme.core.model.installments.response

import com.google.gson.annotations.SerializedName

class InstallmentItem(
    @SerializedName("installments") var installment: Int = 0,

    @SerializedName("interest") var interest: Boolean = false,

    var installmentTxt: String = "",
)
