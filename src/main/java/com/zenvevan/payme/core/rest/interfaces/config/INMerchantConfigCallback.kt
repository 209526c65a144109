/*
 * Callback for the merchant configuration request: it adds to IBaseCallback one onSuccess that
 * takes the parsed ConfigurationResponse.
 */
package com.zenvevan.payme.core.rest.interfaces.config

import com.zenvevan.payme.core.model.config.response.ConfigurationResponse
import com.zenvevan.payme.core.rest.interfaces.IBaseCallback

interface INMerchantConfigCallback {

    interface Callback : IBaseCallback {
        fun onSuccess(response: ConfigurationResponse);
    }

}
