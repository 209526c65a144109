package com.zenvevan.securekey.tdscore.tdssdk.classes

// Properties are private so the componentN functions stay private; getters are exposed explicitly.
data class CompletionEvent(private val sdkTransactionID: String, private val transactionStatus: String) {
    /**
     * Both values are non-null because the constructor takes non-nullable strings.
     */
    fun getSdkTransactionID(): String = sdkTransactionID

    fun getTransactionStatus(): String = transactionStatus
}
