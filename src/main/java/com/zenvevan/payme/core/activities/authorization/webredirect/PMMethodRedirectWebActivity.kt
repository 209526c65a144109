/*
 * Runs the screen for a redirect-based payment method. It reads the method, session token,
 * merchant code, charge request, optional settings and style from the launch intent, then styles
 * the header and system bars and puts the intro fragment in the body container. The delegate comes
 * through a companion static field, which is cleared once read and refilled only across
 * configuration changes. The header's return button either closes the screen or, while the process
 * fragment is showing, asks for confirmation and cancels the transaction on the server. A
 * confirmed cancellation is broadcast locally, and a failed one opens the result activity.
 */
package com.zenvevan.payme.core.activities.authorization.webredirect

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity
import com.zenvevan.payme.core.activities.authorization.webredirect.fragments.PMMRedirectWebIntroFragment
import com.zenvevan.payme.core.activities.authorization.webredirect.fragments.PMMRedirectWebProcessFragment
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.response.ChargesDeleteResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityMethodRedirectWebBinding
import com.zenvevan.payme.R

class PMMethodRedirectWebActivity : AppCompatActivity() {
    /**
     * Variables
     */
    private var paymeDelegate: PaymeClientDelegate? = null

    /**
     * These lateinit fields are all set in onCreate before initializeActivity runs, so every later
     * method relies on onCreate having finished.
     */
    private lateinit var paymentMethod: PMPaymentMethod
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var chargesRequest: ChargesRequest
    /**
     * This is the only intent value read without a non-null assertion, so it may stay null and is
     * passed on to the intro fragment as it is.
     */
    private var paymeSetting: PAYMESettingData? = null
    private lateinit var styleConfig: PMStyleConfig

    private lateinit var binding: PmActivityMethodRedirectWebBinding

    private lateinit var loadingDialog: PMLoadingDialog

    // Delegate handed over from the launching screen
    companion object {
        /**
         * Callers set this just before starting the activity, and onCreate moves it into
         * paymeDelegate, so each value is taken by one instance only.
         */
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

    /**
     * Managers Life-cycle view
     */
    override fun onBackPressed() {
        // System back sends the whole task to the background instead of finishing, so it neither
        // leaves the flow nor triggers a cancellation; only the header button does that.
        moveTaskToBack(false)
    }

    override fun onPause() {
        super.onPause()
        PMUtil.hideKeyBoard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PMUtil.hideKeyBoard(this)
        // Hand the delegate back to the recreated instance after a configuration change
        if (isChangingConfigurations) {
            // Outside a configuration change the delegate is dropped along with this instance.
            staticPaymeDelegate = paymeDelegate
        }
    }

    override fun onResume() {
        super.onResume()
        PMUtil.hideKeyBoard(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: their values live only in fields; the body is rebuilt
        super.onCreate(null)

        binding = PmActivityMethodRedirectWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The static is cleared right after it is read, so a later launch that hands over no
        // delegate gets null rather than this one.
        paymeDelegate = staticPaymeDelegate
        staticPaymeDelegate = null

        // The non-null assertions throw if an extra is missing, and valueOf also throws when the
        // code string matches no PMPaymentMethod constant.
        paymentMethod = PMPaymentMethod.valueOf(intent.getStringExtra("PAYMENT_METHOD_CODE")!!)
        sessionToken = intent.getStringExtra("SESSION_TOKEN")!!
        merchantCode = intent.getStringExtra("MERCHANT_CODE")!!
        chargesRequest = intent.getParcelableExtra("CHARGES_REQUEST")!!
        paymeSetting = intent.getParcelableExtra("PM_CHARGES_REQUEST_SETTING")
        styleConfig = intent.getParcelableExtra("STYLE_CONFIG")!!

        initializeActivity()
    }

    /**
     * Functions view - initializations
     */
    private fun initializeActivity() {
        loadingDialog = PMLoadingDialog(this)
        buildHeaderView()
        val introFragment = PMMRedirectWebIntroFragment.newInstance(paymentMethod, sessionToken, merchantCode, chargesRequest, paymeSetting, styleConfig, paymeDelegate)
        // Saved fragments are never restored, so after any recreation the body starts again at the
        // intro fragment; allowing state loss lets the commit go through even after state has been
        // saved.
        supportFragmentManager.beginTransaction().replace(R.id.viewBody, introFragment).commitAllowingStateLoss()
    }

    private fun buildHeaderView() {
        window.apply {
            // The light-bar flag is true only when the header color is not dark, so the bar
            // contrast follows the header background; the navigation bar below uses the same rule.
            setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
            statusBarColor = styleConfig.headerColor.toColor()
            setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
            navigationBarColor = styleConfig.headerColor.toColor()
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())

        binding.btnReturn.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.pm_icn_back, null), null, null, null)
        binding.btnReturn.tintColor(styleConfig.buttonColor.toColor())
        binding.btnReturn.setOnClickListener {
            returnListPaymentMethod()
        }

        // The bitmap is applied inside runOnUiThread, and a null bitmap leaves the logo view
        // untouched.
        PMImageLoader.loadImage(styleConfig.urlMerchantLogo) { bitmap ->
            runOnUiThread {
                if(bitmap != null) binding.imageMerchantLogo.setImageBitmap(bitmap)
            }
        }

        binding.labelOperationNumber.text = resources.getString(R.string.payme_operation_number_header, chargesRequest.merchantOperationNumber)
        binding.labelOperationNumber.setTextColor(styleConfig.buttonColor.toColor())
    }

    /**
     * Functions View
     */
    fun showResultScreen(response: PAYMEChargesResponse) {
        val intent = Intent(this, PMAuthorizationResultActivity::class.java).apply {
            // The delegate is handed to the result activity through its own static field before it
            // starts, the same handoff this activity receives.
            PMAuthorizationResultActivity.staticPaymeDelegate = paymeDelegate
            putExtra("OPERATION_NUMBER", chargesRequest.merchantOperationNumber)
            putExtra("PM_CHARGES_RESPONSE", response)
            putExtra("STYLE_CONFIG", styleConfig)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.pm_from_right, R.anim.pm_to_left)
        // Finishing here removes this screen from the back stack, so back from the result screen
        // does not come back to it.
        finish()
    }

    private fun cancelTransaction() {
        // The loading dialog stays up until one of the callbacks below hides it.
        loadingDialog.showLoading(resources.getString(R.string.payme_canceling_trans))

        val repository = ChargesRepository(this, sessionToken)
        repository.cancelTransaction(object : INChargesCallback.CallbackDelete {
            override fun onSuccess(response: ChargesDeleteResponse) {
                // Only a success flag that converts to true counts as a confirmed cancellation;
                // any other value is treated as an internal error.
                if(response.success.toBoolean()){
                    val paymeChargesResponse = PAYMEChargesResponse(
                        success = false,
                        resultCode = PMResultCode.RESULT_CODE_CANCELED.value,
                        resultMessage = PMResultCode.RESULT_CODE_CANCELED.getMessage(this@PMMethodRedirectWebActivity)
                    )

                    // An empty transaction list yields no commerce result.
                    response.operation?.transactions?.firstOrNull()?.let {

                        // The operation number falls back to an empty string when the response
                        // carries none.
                        paymeChargesResponse.result = PMUtil.generateResultForCommerce(
                            response.operation?.merchantOperationNumber ?: "",
                            it)
                    }

                    val intent = Intent("com.zenvevan.payme.SET_PAYME_RESPONSE")
                    intent.putExtra("PM_CHARGES_RESPONSE", paymeChargesResponse)

                    // Here the canceled result goes out as a local broadcast instead of through
                    // the result screen, so no result activity opens on this path.
                    LocalBroadcastManager.getInstance(this@PMMethodRedirectWebActivity).sendBroadcast(intent)

                    loadingDialog.hideLoading()
                    finish()
                    overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
                    // The two events fire in order after finish: first the cancel for this
                    // method's code, then the return to the method list.
                    paymeDelegate?.onPaymeEvents(PaymeEvent.CANCEL_PAYMENT_METHOD(paymentMethod.code))
                    paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
                } else {
                    val paymeChargesResponse = PAYMEChargesResponse(
                        success = false,
                        resultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR.value ,
                        resultMessage = PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this@PMMethodRedirectWebActivity)
                    )
                    loadingDialog.hideLoading()
                    // The server answered but did not confirm the cancel, so an internal-error
                    // result is shown with no extra detail.
                    showResultScreen(paymeChargesResponse)
                }
            }
            override fun onError(errorCode: String, errorDetail: String) {
                // For example, error code "500" and detail "Timeout" give the message "500 -
                // Timeout", which is passed into the internal-error text.
                val errorMessage = errorCode + " - " + errorDetail
                val paymeChargesResponse = PAYMEChargesResponse(
                    success = false,
                    resultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                    resultMessage = PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this@PMMethodRedirectWebActivity, errorMessage)
                )
                loadingDialog.hideLoading()
                showResultScreen(paymeChargesResponse)
            }
        }, merchantCode, chargesRequest.merchantOperationNumber)
    }

    private fun returnListPaymentMethod() {
        // The choice depends on which fragment is in the body container right now; only the
        // process fragment needs a server-side cancel.
        when(supportFragmentManager.findFragmentById(R.id.viewBody)) {
            is PMMRedirectWebProcessFragment -> PMAlertDialog(this, styleConfig).showCancelMethodDialog(actionYes ={
                cancelTransaction()
            })
            else -> {
                // For the intro fragment, or an empty container, the screen closes without any
                // server call and reports only a return to the method list.
                finish()
                overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
                paymeDelegate?.onPaymeEvents(event = PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
            }
        }
    }
}
