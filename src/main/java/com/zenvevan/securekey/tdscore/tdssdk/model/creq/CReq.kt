package com.zenvevan.securekey.tdscore.tdssdk.model.creq

/**
 * Challenge request sent (encrypted) to the ACS; only the fields that are set are written.
 */
class CReq {
    var messageType: String? = null
    var messageVersion: String? = null
    var sdkTransID: String? = null
    var acsTransID: String? = null
    var sdkCounterStoA: String? = null
    var threeDSServerTransID: String? = null
    var threeDSRequestorAppURL: String? = null
    var challengeCancel: String? = null
    var challengeNoEntry: String? = null
    var challengeDataEntry: String? = null
    var challengeHTMLDataEntry: String? = null
    var whitelistingDataEntry: String? = null
    var resendChallenge: String? = null
    var oobContinue: Boolean? = null
}
