/*
 * Callbacks the host app implements to receive events, charge results and affiliation results.
 * Every method has an empty default, so implementers override only what they need.
 */
package com.zenvevan.payme.client

import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent

interface PaymeClientDelegate {
    fun onPaymeEvents(event: PaymeEvent) { }
    fun onRespondsPayme(response: PAYMEChargesResponse) { }
    fun onAffiliationResponse(response: PAYMEAffiliationResponse) { }
}
