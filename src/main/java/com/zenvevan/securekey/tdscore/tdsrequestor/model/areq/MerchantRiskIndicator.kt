/*
 * Carries merchant risk fields as a Gson-mapped record; SerializedName pins each JSON key, so
 * renaming a property keeps the wire name.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

/**
 * Amount, count and date fields are plain nullable Strings defaulting to null, so nothing here
 * parses or checks their format.
 */
data class MerchantRiskIndicator(
    @SerializedName("shipIndicator")
    var shipIndicator: String? = null,
    @SerializedName("deliveryTimeframe")
    var deliveryTimeframe: String? = null,
    @SerializedName("deliveryEmailAddress")
    var deliveryEmailAddress: String? = null,
    @SerializedName("reorderItemsInd")
    var reorderItemsInd: String? = null,
    @SerializedName("preOrderPurchaseInd")
    var preOrderPurchaseInd: String? = null,
    @SerializedName("preOrderDate")
    var preOrderDate: String? = null,
    @SerializedName("giftCardAmount")
    var giftCardAmount: String? = null,
    @SerializedName("giftCardCurr")
    var giftCardCurr: String? = null,
    @SerializedName("giftCardCount")
    var giftCardCount: String? = null
)
