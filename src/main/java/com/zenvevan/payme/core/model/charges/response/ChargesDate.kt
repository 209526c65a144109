/*
 * Holds one timestamp as UTC text and as a Unix time number.
 */
package com.zenvevan.payme.core.model.charges.response

import com.google.gson.annotations.SerializedName

class ChargesDate(
    @SerializedName("utc_time") var utcTime : String,
    @SerializedName("unix_time") var unixTime : Double
)
