/*
 * Groups merchant ID, challenge indicator, cardholder data and purchase data into one request.
 */
package com.zenvevan.securekey.tdsclient.model

class TDSClientRequest(
    var acquirerMerchantID: String,
    var tdsRequestorChallengeInd: String? = null,
    var cardHolderData: CardHolderData,
    var purchaseData: PurchaseData)
