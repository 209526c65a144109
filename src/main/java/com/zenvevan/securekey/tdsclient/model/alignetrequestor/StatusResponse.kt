/*
 * Holds a status code with its localized messages. When "message_ilgn" is absent, the list stays
 * empty rather than null.
 */
package com.zenvevan.securekey.tdsclient.model.alignetrequestor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StatusResponse(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("message_ilgn")
    var messageIlgn: List<MessageIlgn> = listOf(),
) : Serializable
