/*
 * Exposes the charges service, built by RetrofitClient against PMGlobalConfiguration.mainURL with
 * a timeout value of 29.
 */
package com.zenvevan.payme.core.rest.providers

import com.zenvevan.payme.core.rest.RetrofitClient
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesService
import com.zenvevan.payme.core.util.PMGlobalConfiguration

object ChargesProvider {
    private const val timeout: Long = 29
    /**
     * Computed on each access: mainURL is read and a fresh create call is made every time.
     */
    val chargesService: INChargesService get() {
        return RetrofitClient
            .getClient(PMGlobalConfiguration.mainURL, timeout)
            .create(INChargesService
            ::class.java)
    }
}
