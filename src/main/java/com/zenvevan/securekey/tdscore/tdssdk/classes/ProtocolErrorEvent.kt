/*
 * Pairs an SDK transaction ID with the ErrorMessage reported for it.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes

class ProtocolErrorEvent(val sdkTransactionID: String, val errorMessage: ErrorMessage) {

}
