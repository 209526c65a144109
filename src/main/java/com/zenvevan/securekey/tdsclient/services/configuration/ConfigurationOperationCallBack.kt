/*
 * Defines the callback for the configuration fetch: onSuccess gets a ConfigTDSResponse and onError
 * gets an error string.
 */
package com.zenvevan.securekey.tdsclient.services.configuration

interface ConfigurationOperationCallBack {

    fun onSuccess(responseBody: Any?)

    fun onError(error: String?)

}
