/*
 * Gson-mapped response envelope holding a success string, a nullable affiliation detail, and meta
 * parsed into MetaResponse.
 */
package com.zenvevan.payme.core.model.affiliation.response

import com.zenvevan.payme.core.model.meta.MetaResponse
import com.google.gson.annotations.SerializedName

class AffiliationBaseResponse(
    @SerializedName("success")
    var success: String,

    @SerializedName("affiliation")
    var affiliation: AffiliationDetail?,

    @SerializedName("meta")
    var meta: MetaResponse,
)
