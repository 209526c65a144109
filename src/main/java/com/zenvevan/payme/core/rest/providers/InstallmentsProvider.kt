/*
 * Exposes the installments service, built by RetrofitClient against PMGlobalConfiguration.mainURL
 * with a timeout value of 5.
 */
package com.zenvevan.payme.core.rest.providers

import com.zenvevan.payme.core.rest.RetrofitClient
import com.zenvevan.payme.core.rest.interfaces.installments.INInstallmentsService
import com.zenvevan.payme.core.util.PMGlobalConfiguration

object InstallmentsProvider {
    private const val timeout: Long = 5
    /**
     * Each access rebuilds the service from the current mainURL instead of holding one instance.
     */
    val installmentsService: INInstallmentsService get() {
        return RetrofitClient
            .getClient(PMGlobalConfiguration.mainURL, timeout)
            .create(INInstallmentsService::class.java)
    }
}
