/*
 * Purchase details for a request, all held as nullable strings except the category.
 */
package com.zenvevan.securekey.tdsclient.model

class PurchaseData(
    var messageCategory: MessageCategory = MessageCategory.PA,
    var tsdRequestorAuthInd: String? = null,
    var transType: String? = null,
    var purchaseNumber: String? = null,
    var purchaseAmount: String? = null,
    var purchaseCurrency: String? = null,
    var purchaseExponent: String? = null,
    var purchaseDate: String? = null)
