/*
 * Defines the callback for a requestor call: onSuccess receives any parsed body or null, and
 * onError receives a nullable message.
 */
package com.zenvevan.securekey.tdsclient.services.alignetrequestor

interface AlgRequestorOperationCallBack {

    fun onSuccess(responseBody: Any?)

    fun onError(error: String?)

}
