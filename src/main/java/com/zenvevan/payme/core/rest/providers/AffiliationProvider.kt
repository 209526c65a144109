/*
 * Exposes the affiliation service, built by RetrofitClient against PMGlobalConfiguration.mainURL
 * with a timeout value of 15.
 */
package com.zenvevan.payme.core.rest.providers

import com.zenvevan.payme.core.rest.RetrofitClient
import com.zenvevan.payme.core.rest.interfaces.affiliations.INAffiliationService
import com.zenvevan.payme.core.util.PMGlobalConfiguration

object AffiliationProvider {
    private const val timeout: Long = 15
    /**
     * A getter rather than a stored value, so every access re-reads mainURL and calls getClient
     * and create again.
     */
    val affiliationService: INAffiliationService get() {
        return RetrofitClient
            .getClient(PMGlobalConfiguration.mainURL, timeout)
            .create(INAffiliationService
            ::class.java)
    }
}
