/*
 * Unchecked exception carrying only a message and an optional underlying cause.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions

class SDKAlreadyInitializedException(
        message: String,
        cause: Throwable? = null
) : RuntimeException(message, cause)
