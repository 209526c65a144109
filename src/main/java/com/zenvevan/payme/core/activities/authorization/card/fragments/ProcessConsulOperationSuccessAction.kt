/*
 * Wraps a charges response as a no-argument function; invoking it passes that response to the
 * fragment's showResultScreen.
 */
package com.zenvevan.payme.core.activities.authorization.card.fragments

import com.zenvevan.payme.client.model.response.PAYMEChargesResponse

internal class ProcessConsulOperationSuccessAction(
    private val fragment: PMMCardCaptureFormFragment,
    private val pmChargesResponse: PAYMEChargesResponse
): () -> Unit {
    override fun invoke() {
        fragment.showResultScreen(pmChargesResponse)
    }
}
