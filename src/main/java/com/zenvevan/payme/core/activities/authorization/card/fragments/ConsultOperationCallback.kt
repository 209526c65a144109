/*
 * Relays the result of a charge status query back to the card capture fragment. Success goes
 * straight on; an error re-queries through consultOperation until the fragment's
 * counterConsultOperation equals PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT, then reports an
 * authorization error.
 */
package com.zenvevan.payme.core.activities.authorization.card.fragments

import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.util.PMConstants

internal class ConsultOperationCallback(
    private val fragment: PMMCardCaptureFormFragment
): INChargesCallback.CallbackGet {
    override fun onSuccess(response: ChargesGetResponse) {
        fragment.processConsulOperationSuccess(response)
    }

    override fun onError(errorCode: String, errorDetail: String) {
        if (fragment.counterConsultOperation == PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT) {
            fragment.processAuthorizationError(
                errorCode,
                errorDetail
            )
        }
        else {
            fragment.consultOperation()
        }
    }
}
