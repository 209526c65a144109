/*
 * Request body whose only field, an optional card, serializes under "card".
 */
package com.zenvevan.payme.core.model.affiliation.request

import com.google.gson.annotations.SerializedName

class AffiliationPutRequest(
    @SerializedName("card")
    var card: AffiliationTokenCard? = null,
)
