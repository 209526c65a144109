/*
 * Mutable holder for challenge identifiers and signed content; every field defaults to null, so
 * callers can fill it in step by step.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes

data class ChallengeParameters(
    var threeDSServerTransactionID: String? = null,
    var acsTransactionID: String? = null,
    var acsRefNumber: String? = null,
    var acsSignedContent: String? = null,
    var dsTransID: String? = null,
    var threeDSRequestorAppURL: String? = null)
