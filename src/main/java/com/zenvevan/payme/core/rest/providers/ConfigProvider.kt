/*
 * Exposes the merchant configuration service, built by RetrofitClient against
 * PMGlobalConfiguration.mainURL with a timeout value of 10.
 */
package com.zenvevan.payme.core.rest.providers

import com.zenvevan.payme.core.rest.RetrofitClient
import com.zenvevan.payme.core.rest.interfaces.config.INMerchantConfigService
import com.zenvevan.payme.core.util.PMGlobalConfiguration

object ConfigProvider {
    private const val timeout: Long = 10
    /**
     * Not cached here: each read of this property calls getClient and create anew.
     */
    val configService: INMerchantConfigService get() {
        return RetrofitClient
            .getClient(PMGlobalConfiguration.mainURL, timeout)
            .create(INMerchantConfigService
            ::class.java)
    }
}
