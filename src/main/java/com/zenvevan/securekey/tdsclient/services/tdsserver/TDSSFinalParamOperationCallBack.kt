/*
 * Receives the outcome of a final-param operation: untyped data on success, a message string on
 * error.
 */
package com.zenvevan.securekey.tdsclient.services.tdsserver

interface TDSSFinalParamOperationCallBack {
    fun onSuccess (data: Any)
    fun onError (error: String)
}
