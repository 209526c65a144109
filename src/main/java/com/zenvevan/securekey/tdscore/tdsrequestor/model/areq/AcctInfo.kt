/*
 * Holds account-related values as nullable strings that Gson maps to and from JSON keys named
 * exactly like the properties. Every property defaults to null and is mutable, so an instance can
 * be built empty and then filled one field at a time.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.model.areq

import com.google.gson.annotations.SerializedName

/**
 * All sixteen values are typed String, so Gson writes each one as a JSON string with no format
 * check. Fields left null are omitted from the output under Gson's default settings.
 */
data class AcctInfo(
    @SerializedName("chAccAgeInd") var chAccAgeInd: String? = null,
    @SerializedName("chAccDate") var chAccDate: String? = null,
    @SerializedName("chAccChangeInd") var chAccChangeInd: String? = null,
    @SerializedName("chAccChange") var chAccChange: String? = null,
    @SerializedName("chAccPwChangeInd") var chAccPwChangeInd: String? = null,
    @SerializedName("chAccPwChange") var chAccPwChange: String? = null,
    @SerializedName("shipAddressUsageInd") var shipAddressUsageInd: String? = null,
    @SerializedName("shipAddressUsage") var shipAddressUsage: String? = null,
    @SerializedName("txnActivityDay") var txnActivityDay: String? = null,
    @SerializedName("txnActivityYear") var txnActivityYear: String? = null,
    @SerializedName("provisionAttemptsDay") var provisionAttemptsDay: String? = null,
    @SerializedName("nbPurchaseAccount") var nbPurchaseAccount: String? = null,
    @SerializedName("suspiciousAccActivity") var suspiciousAccActivity: String? = null,
    @SerializedName("shipNameIndicator") var shipNameIndicator: String? = null,
    @SerializedName("paymentAccInd") var paymentAccInd: String? = null,
    @SerializedName("paymentAccAge") var paymentAccAge: String? = null
)
