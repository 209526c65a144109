/*
 * Carries either a parsed ARes or an error code string back to the caller.
 */
package com.zenvevan.securekey.tdscore.tdsrequestor.services

import com.zenvevan.securekey.tdscore.tdsrequestor.model.ares.ARes

internal interface ThreeDSServerProtocol {
    fun onSuccessARes(response: ARes)
    fun onErrorARes(error: String)
}
