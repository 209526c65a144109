/*
 * Gson-mapped result of a wallet query: a success flag as text, the token cards under the JSON key
 * "cards", and metadata.
 */
package com.zenvevan.payme.core.model.wallet.response

import com.zenvevan.payme.core.model.meta.MetaResponse
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.google.gson.annotations.SerializedName

class WalletGetResponse(

    @SerializedName("success")
    var success: String,

    @SerializedName("cards")
    var tokens: List<WalletTokenCard>,

    @SerializedName("meta")
    var meta: MetaResponse,

)
