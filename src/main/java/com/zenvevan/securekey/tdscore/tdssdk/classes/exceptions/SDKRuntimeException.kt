/*
 * Unchecked exception that adds an optional string errorCode beside message and cause.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions

class SDKRuntimeException(
    message: String,
    val errorCode: String? = null,
    cause: Throwable? = null
) : RuntimeException(message, cause)
