/*
 * Groups one callback type for each affiliation request: get, create and update. Each adds an
 * onSuccess that receives AffiliationBaseResponse to the onError it inherits.
 */
package com.zenvevan.payme.core.rest.interfaces.affiliations

import com.zenvevan.payme.core.model.affiliation.response.AffiliationBaseResponse
import com.zenvevan.payme.core.rest.interfaces.IBaseCallback

interface INAffiliationCallback  {
    interface CallbackGet: IBaseCallback {
        fun onSuccess(response: AffiliationBaseResponse)
    }

    interface CallbackPost: IBaseCallback {
        fun onSuccess(response: AffiliationBaseResponse)
    }

    interface CallbackPut: IBaseCallback {
        fun onSuccess(response: AffiliationBaseResponse)
    }
}
