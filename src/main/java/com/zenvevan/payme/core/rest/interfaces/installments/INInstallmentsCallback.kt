/*
 * Callback for the installments lookup: it adds to IBaseCallback one onSuccess that receives the
 * parsed InstallmentsResponse.
 */
package com.zenvevan.payme.core.rest.interfaces.installments

import com.zenvevan.payme.core.model.installments.response.InstallmentsResponse
import com.zenvevan.payme.core.rest.interfaces.IBaseCallback

interface INInstallmentsCallback {

    interface Callback : IBaseCallback {
        fun onSuccess(response: InstallmentsResponse);
    }

}
