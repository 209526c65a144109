/*
 * Wraps the status object that the pre-authentication reply carries under its JSON key "meta".
 */
package com.zenvevan.securekey.tdsclient.model.alignetrequestor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MetaResponse(
    @SerializedName("status")
    var statusResponse: StatusResponse? = null,
) : Serializable
