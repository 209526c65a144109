/*
 * Groups the success callbacks for charge requests by HTTP verb. Each nested interface extends
 * IBaseCallback and adds one onSuccess that receives the parsed body of the matching charges call.
 */
package com.zenvevan.payme.core.rest.interfaces.charges

import com.zenvevan.payme.core.model.charges.response.ChargesDeleteResponse
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.rest.interfaces.IBaseCallback

interface INChargesCallback {

    interface CallbackGet : IBaseCallback {
        fun onSuccess(response: ChargesGetResponse);
    }

    interface CallbackPost : IBaseCallback {
        fun onSuccess(response: ChargesPostResponse);
    }

    interface CallbackDelete : IBaseCallback {
        fun onSuccess(response: ChargesDeleteResponse);
    }

}
