package com.zenvevan.securekey.tdscore.tdssdk.classes

// Properties are private so the componentN functions stay private; getters are exposed explicitly.
data class ErrorMessage(
    private val transactionID: String,
    private val errorCode: String,
    private val errorDescription: String,
    private val errorDetails: String? = null
) {
    /**
     * Only errorDetails may be null; the other three are required at construction.
     */
    fun getTransactionID(): String = transactionID

    fun getErrorCode(): String = errorCode

    fun getErrorDescription(): String = errorDescription

    fun getErrorDetails(): String? = errorDetails
}
