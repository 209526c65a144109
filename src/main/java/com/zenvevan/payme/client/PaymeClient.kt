/*
 * Launches the SDK's payment and affiliation screens from a host Activity. Each invoke method
 * builds an explicit Intent that carries the session token, the merchant code held by this client
 * and a Parcelable request. It then stores the delegate in a static field of the target activity
 * and starts that activity. The delegate travels through that static field rather than the Intent,
 * so it is shared process-wide and the last invoke call wins. setEnvironment likewise writes a
 * global setting that every client sees.
 */
package com.zenvevan.payme.client

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.zenvevan.payme.client.model.request.PAYMEAffiliationRequest
import com.zenvevan.payme.client.model.request.PAYMEChargesRequest
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity
import com.zenvevan.payme.core.activities.authorization.PMMainActivity
import com.zenvevan.payme.core.util.PMGlobalConfiguration

class PaymeClient(private var delegate: PaymeClientDelegate, private var merchantCode: String) {

    fun setEnvironment(environment: PaymeEnvironment) {
        PMGlobalConfiguration.environment = environment
    }

    /**
     * Builds exactly the same Intent as invokeAuthorizationForm, with PMMainActivity, the same
     * extras and the same delegate field, so the started activity cannot tell the two calls apart
     * from what is passed here.
     */
    fun invokeCaptureForm(from: Activity, sessionToken: String, paymeChargesRequest: PAYMEChargesRequest) {
        val intent = Intent(from, PMMainActivity::class.java)
        intent.putExtra("SESSION_TOKEN", sessionToken)
        intent.putExtra("MERCHANT_CODE", merchantCode)
        intent.putExtra("PM_CHARGES_REQUEST", paymeChargesRequest)
        // The delegate is assigned before startActivity, so the new activity can read it as soon
        // as it is created.
        PMMainActivity.staticPaymeDelegate = delegate
        ActivityCompat.startActivity(from, intent, null)
    }

    fun invokeAuthorizationForm(from: Activity, sessionToken: String, paymeChargesRequest: PAYMEChargesRequest) {
        val intent = Intent(from, PMMainActivity::class.java)
        intent.putExtra("SESSION_TOKEN", sessionToken)
        intent.putExtra("MERCHANT_CODE", merchantCode)
        intent.putExtra("PM_CHARGES_REQUEST", paymeChargesRequest)
        PMMainActivity.staticPaymeDelegate = delegate
        ActivityCompat.startActivity(from, intent, null)
    }

    /**
     * Uses the PM_AFFILIATION_REQUEST key and PMAffiliationActivity's own static delegate field,
     * so it does not replace the delegate that PMMainActivity holds.
     */
    fun invokeAffiliationForm(from: Activity, sessionToken: String, paymeRequest: PAYMEAffiliationRequest) {
        val intent = Intent(from, PMAffiliationActivity::class.java)
        intent.putExtra("SESSION_TOKEN", sessionToken)
        intent.putExtra("MERCHANT_CODE", merchantCode)
        intent.putExtra("PM_AFFILIATION_REQUEST", paymeRequest)
        PMAffiliationActivity.staticPaymeDelegate = delegate
        ActivityCompat.startActivity(from, intent, null)
    }
}
