/*
 * Exception subclass that carries only a caller-supplied message.
 */
package com.zenvevan.payme.core.exceptions

class PMBadRequestException(message: String) : Exception(message)
