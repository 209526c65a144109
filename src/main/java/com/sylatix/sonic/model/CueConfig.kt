/*
 * Cue configuration read by Gson from the version and filepath keys and written back as an
 * org.json object under the same keys.
 */
package com.sylatix.sonic.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class CueConfig (
        @SerializedName("version")
        val version: String,
        @SerializedName("filepath")
        val filePath: String
){
        /**
         * A fresh JSONObject is built on every read of this property.
         */
        val jsonObject: JSONObject
            get() = JSONObject().apply {
                put("version", version)
                put("filepath", filePath)
            }
}
