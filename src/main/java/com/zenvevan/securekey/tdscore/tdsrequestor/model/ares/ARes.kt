package com.zenvevan.securekey.tdscore.tdsrequestor.model.ares

/**
 * Authentication response of the 3DS server. A non-null errorCode marks a failure; transStatus
 * "C" asks for a challenge, with acsSignedContent as a compact JWS.
 */
class ARes {
    var transStatus: String? = null
    var threeDSServerTransID: String? = null
    var sdkTransID: String? = null
    var dsTransID: String? = null
    var acsTransID: String? = null
    var acsReferenceNumber: String? = null
    var acsSignedContent: String? = null
    var authenticationValue: String? = null
    var eci: String? = null
    var vci: String? = null
    var errorCode: String? = null
    var errorComponent: String? = null
    var errorDescription: String? = null
    var errorDetail: String? = null
}
