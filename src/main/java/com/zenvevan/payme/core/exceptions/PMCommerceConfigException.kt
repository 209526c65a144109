/*
 * Plain Exception subclass holding only a message, with no extra behavior.
 */
package com.zenvevan.payme.core.exceptions

class PMCommerceConfigException(message: String) : Exception(message)
