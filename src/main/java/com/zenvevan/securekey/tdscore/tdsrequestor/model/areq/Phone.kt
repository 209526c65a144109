/*
 * Pairs a country code and subscriber number as two unvalidated nullable strings.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

data class Phone(
    @SerializedName("cc")
    var cc: String? = null,
    @SerializedName("subscriber")
    var subscriber: String? = null
)
