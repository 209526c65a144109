/*
 * Callback interface through which the caller receives a finished TDSClientResponse.
 */
package com.zenvevan.securekey.tdsclient.interfaces

import com.zenvevan.securekey.tdsclient.model.TDSClientResponse

interface ThreeDSClientDelegate {
    fun onResponds3DSecure(tdsClientResponse: TDSClientResponse)
}
