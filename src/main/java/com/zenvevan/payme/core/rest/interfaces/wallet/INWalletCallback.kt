/*
 * Success callbacks for wallet calls, one for each HTTP verb used.
 */
package com.zenvevan.payme.core.rest.interfaces.wallet

import com.zenvevan.payme.core.model.wallet.request.WalletPostRequest
import com.zenvevan.payme.core.model.wallet.response.WalletGetResponse
import com.zenvevan.payme.core.rest.interfaces.IBaseCallback

interface INWalletCallback {

    interface CallbackPost : IBaseCallback {
        /**
         * The value passed on success here is typed as the request model WalletPostRequest.
         */
        fun onSuccess(response: WalletPostRequest);
    }

    interface CallbackGet : IBaseCallback {
        fun onSuccess(response: WalletGetResponse);
    }
}
