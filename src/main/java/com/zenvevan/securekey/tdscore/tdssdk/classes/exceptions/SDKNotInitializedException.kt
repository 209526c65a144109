/*
 * Unchecked exception with a message and optional cause, nothing more.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions

class SDKNotInitializedException(
        message: String,
        cause: Throwable? = null
) : RuntimeException(message, cause)
