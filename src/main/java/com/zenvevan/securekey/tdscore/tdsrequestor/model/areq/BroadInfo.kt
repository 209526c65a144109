/*
 * Wraps one optional message string, which Gson serializes under the key "message".
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

data class BroadInfo(
    @SerializedName("message") var message: String? = null
)
