/*
 * Holds the three versioning request fields, each serialized by Gson under the JSON key named in
 * its annotation.
 */
package com.zenvevan.securekey.tdsclient.model.alignetrequestor

import com.google.gson.annotations.SerializedName

class VersioningRequest(
    @SerializedName("algEncryptedPan")
    var algEncryptedPan: String? = null,
    @SerializedName("acquirerMerchantID")
    var acquirerMerchantID: String? = null,
    @SerializedName("acctNumber")
    var acctNumber: String? = null
)
