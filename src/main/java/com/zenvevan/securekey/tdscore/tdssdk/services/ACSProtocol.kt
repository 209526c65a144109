/*
 * Reports an ACS challenge reply as error text, status code and raw body, with a handler for a
 * parsed CRes.
 */
package com.zenvevan.securekey.tdscore.tdssdk.services

import com.zenvevan.securekey.tdscore.tdssdk.model.cres.CRes

interface ACSProtocol {
    fun onRespondCRes(errorMessage: String, statusCode: Int, data: String, actionForChallenge: (CRes) -> Unit)
}
