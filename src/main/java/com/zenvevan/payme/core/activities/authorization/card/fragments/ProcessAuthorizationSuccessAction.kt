/*
 * Wraps a charges response as a no-argument function; invoking it shows the fragment's result
 * screen with that response.
 */
package com.zenvevan.payme.core.activities.authorization.card.fragments

import com.zenvevan.payme.client.model.response.PAYMEChargesResponse

internal class ProcessAuthorizationSuccessAction(
    private val fragment: PMMCardCaptureFormFragment,
    private val pmChargesResponse: PAYMEChargesResponse
): () -> Unit {
    override fun invoke() {
        fragment.showResultScreen(pmChargesResponse)
    }
}
