/*
 * Exposes the wallet service, built by RetrofitClient against PMGlobalConfiguration.mainURL with a
 * timeout value of 8.
 */
package com.zenvevan.payme.core.rest.providers

import com.zenvevan.payme.core.rest.RetrofitClient
import com.zenvevan.payme.core.rest.interfaces.wallet.INWalletService
import com.zenvevan.payme.core.util.PMGlobalConfiguration

object WalletProvider {
    private const val timeout: Long = 8
    /**
     * Recomputed on every access from the current mainURL.
     */
    val walletService: INWalletService get() {
        return RetrofitClient
            .getClient(PMGlobalConfiguration.mainURL, timeout)
            .create(INWalletService::class.java)
    }
}
