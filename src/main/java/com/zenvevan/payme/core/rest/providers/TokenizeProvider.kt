/*
 * Exposes the tokenization service, built by RetrofitClient against PMGlobalConfiguration.mainURL
 * with a timeout value of 25.
 */
package com.zenvevan.payme.core.rest.providers

import com.zenvevan.payme.core.rest.RetrofitClient
import com.zenvevan.payme.core.rest.interfaces.tokenize.INTokenizeService
import com.zenvevan.payme.core.util.PMGlobalConfiguration

object TokenizeProvider {
    private const val timeout: Long = 25
    /**
     * Evaluated on every read, so it calls getClient and create each time.
     */
    val tokenizeService: INTokenizeService get() {
        return RetrofitClient
            .getClient(PMGlobalConfiguration.mainURL, timeout)
            .create(INTokenizeService
            ::class.java)
    }
}
