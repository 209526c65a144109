/*
 * Records one state a transaction entered and the date it did.
 */
package com.zenvevan.payme.core.model.charges.response

import com.google.gson.annotations.SerializedName

class ChargesTransactionLifecycle(
    @SerializedName("state") var state : String,
    @SerializedName("date") var date : ChargesDate
)
