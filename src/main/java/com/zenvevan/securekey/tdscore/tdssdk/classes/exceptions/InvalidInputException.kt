/*
 * Unchecked exception that the customization setters throw when they refuse a value.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions

class InvalidInputException(
        message: String,
        cause: Throwable? = null
) : RuntimeException(message, cause)
