package com.zenvevan.securekey.tdscore.tdssdk.model.cres

import com.zenvevan.securekey.tdscore.tdsrequestor.model.ares.MessageExtension

/**
 * Challenge response of the ACS, decrypted from its JWE; challengeSelectInfo holds one
 * {"key": "label"} map per option.
 */
class CRes {
    var threeDSServerTransID: String? = null
    var acsTransID: String? = null
    var sdkTransID: String? = null
    var acsCounterAtoS: String? = null
    var challengeCompletionInd: String? = null
    var acsUiType: String? = null
    var messageType: String? = null
    var messageVersion: String? = null
    var transStatus: String? = null
    var challengeInfoHeader: String? = null
    var challengeInfoLabel: String? = null
    var challengeInfoText: String? = null
    var challengeInfoTextIndicator: String? = null
    var challengeSelectInfo: List<Map<String, String>>? = null
    var submitAuthenticationLabel: String? = null
    var resendInformationLabel: String? = null
    var oobContinueLabel: String? = null
    var acsHTML: String? = null
    var acsHTMLRefresh: String? = null
    var whitelistingInfoText: String? = null
    var whyInfoLabel: String? = null
    var whyInfoText: String? = null
    var expandInfoLabel: String? = null
    var expandInfoText: String? = null
    var challengeAddInfo: String? = null
    var issuerImage: CResImage? = null
    var psImage: CResImage? = null
    var messageExtension: List<MessageExtension>? = null
}
