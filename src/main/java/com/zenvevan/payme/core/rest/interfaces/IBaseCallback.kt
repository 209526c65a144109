/*
 * Shared error path that each request-specific callback extends, receiving the error code and
 * detail as text.
 */
package com.zenvevan.payme.core.rest.interfaces

interface IBaseCallback {

    fun onError(errorCode:String, errorDetail:String)

}
