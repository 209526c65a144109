package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

/**
 * Authentication request sent to the 3DS server; Gson writes each non-null field under its name.
 */
class AReq {
    var messageType: String? = null
    var messageVersion: String? = null
    var messageCategory: String? = null
    var deviceChannel: String? = null
    var threeDSServerTransID: String? = null
    var sdkAppID: String? = null
    var sdkReferenceNumber: String? = null
    var sdkTransID: String? = null
    var sdkEncData: String? = null
    var sdkEphemPubKey: SDKEphemPubKey? = null
    var sdkMaxTimeout: String? = null
    var deviceRenderOptions: DeviceRenderOptions? = null
    var cardholderName: String? = null
    var acctID: String? = null
    var acctType: String? = null
    var algEncryptedPan: String? = null
    var acctNumber: String? = null
    var cardExpiryDate: String? = null
    var addrMatch: String? = null
    var billAddrCountry: String? = null
    var billAddrCity: String? = null
    var billAddrState: String? = null
    var billAddrPostCode: String? = null
    var billAddrLine1: String? = null
    var billAddrLine2: String? = null
    var billAddrLine3: String? = null
    var shipAddrCountry: String? = null
    var shipAddrCity: String? = null
    var shipAddrState: String? = null
    var shipAddrPostCode: String? = null
    var shipAddrLine1: String? = null
    var shipAddrLine2: String? = null
    var shipAddrLine3: String? = null
    var homePhone: Phone? = null
    var mobilePhone: Phone? = null
    var workPhone: Phone? = null
    var email: String? = null
    var threeDSRequestorAuthenticationInd: String? = null
    var transType: String? = null
    var purchaseNumber: String? = null
    var purchaseAmount: String? = null
    var purchaseCurrency: String? = null
    var purchaseExponent: String? = null
    var purchaseDate: String? = null
    var acquirerMerchantID: String? = null
    var threeDSRequestorChallengeInd: String? = null
    var threeDSRequestorPriorAuthenticationInfo: ThreeDSRequestorPriorAuthenticationInfo? = null
    var threeDSRequestorAuthenticationInfo: ThreeDSRequestorAuthenticationInfo? = null
    var threeDSRequestorURL: String? = null
    var threeDSRequestorID: String? = null
    var threeDSRequestorName: String? = null
    var merchantName: String? = null
    var merchantCountryCode: String? = null
    var mcc: String? = null
    var acquirerBIN: String? = null
    var whiteListStatus: String? = null
    var whiteListStatusSource: String? = null
}
