/*
 * Runs the PAGO_EFECTIVO authorization screen: onCreate takes the client delegate from the
 * companion field and reads the session token, merchant code, charges request, style and optional
 * setting from the intent, then shows the intro fragment built from those values. Hosted fragments
 * move forward through nextProgress, which advances the header progress bar, and end the flow
 * through showResultScreen. The return button either leaves for the payment-method list or, once
 * the process fragment is showing, asks for confirmation and cancels the operation through
 * ChargesRepository. A cancel outcome goes out as a local broadcast plus delegate events, or opens
 * the result screen on failure.
 */
package com.zenvevan.payme.core.activities.authorization.pefectivo

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity
import com.zenvevan.payme.core.activities.authorization.pefectivo.fragments.PMMPEfectivoIntroFragment
import com.zenvevan.payme.core.activities.authorization.pefectivo.fragments.PMPefectivoProcessFragment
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
import com.zenvevan.payme.databinding.PmActivityMethodPefectivoBinding

internal class PMMethodPEfectivoActivity : AppCompatActivity() {
    companion object {
        /**
         * Read and cleared in onCreate; refilled only by onDestroy during a configuration change,
         * and read by no other code in this class.
         */
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

    private lateinit var binding: PmActivityMethodPefectivoBinding
    private lateinit var styleConfig: PMStyleConfig
    private var paymeDelegate: PaymeClientDelegate? = null
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var chargesRequest: ChargesRequest
    private var paymeSetting: PAYMESettingData? = null
    /**
     * Step shown by progressForm: initializeActivity sets it to 1 for the intro, and each
     * nextProgress call adds one, so the first forward step shows 2.
     */
    private var currentProgress = 0
    private var maxProgress = 2
    /**
     * Its code is sent with the CANCEL_PAYMENT_METHOD event after a successful cancel.
     */
    private val paymentMethod = PMPaymentMethod.PAGO_EFECTIVO
    /**
     * Initialized in initializeActivity; shown only while the cancel request is running.
     */
    private lateinit var loadingDialog: PMLoadingDialog
    private lateinit var alertDialog: PMAlertDialog

    /**
     * Uses the animated setProgress overload, which exists from API 24.
     */
    private fun setCurrentProgress(value: Int) {
        currentProgress = value
        binding.progressForm.setProgress(currentProgress, true)
    }

    /**
     * The back key sends the whole task to the background, so it neither pops fragments pushed by
     * nextProgress nor finishes the screen; only btnReturn leaves the flow.
     */
    override fun onBackPressed() {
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
            staticPaymeDelegate = paymeDelegate
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: their values live only in fields; the body is rebuilt
        super.onCreate(null)
        binding = PmActivityMethodPefectivoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The delegate arrives through a static field rather than the intent; it is taken once and
        // cleared so the companion does not keep it alive after this screen; onDestroy hands it
        // back to an activity recreated for a configuration change.
        paymeDelegate = staticPaymeDelegate
        staticPaymeDelegate = null

        // These four extras are required: a missing one throws here and the screen never opens.
        // The setting extra may be absent and stays null.
        sessionToken = intent.getStringExtra("SESSION_TOKEN")!!
        merchantCode = intent.getStringExtra("MERCHANT_CODE")!!
        chargesRequest = intent.getParcelableExtra("CHARGES_REQUEST")!!
        styleConfig = intent.getParcelableExtra("STYLE_CONFIG")!!
        paymeSetting = intent.getParcelableExtra("PM_CHARGES_REQUEST_SETTING")

        initializeActivity()
    }

    private fun initializeActivity() {
        loadingDialog = PMLoadingDialog(this)
        alertDialog = PMAlertDialog(this, styleConfig)

        binding.progressForm.progressTintList = ColorStateList.valueOf(styleConfig.buttonColor.toColor())
        // The bar is tinted with the button color before the first step is shown.
        setCurrentProgress(1)

        buildHeader()

        val fragment = PMMPEfectivoIntroFragment.newInstance(
            sessionToken,
            merchantCode,
            chargesRequest,
            paymeSetting,
            styleConfig,
            paymeDelegate
        )

        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.viewContentFragment, fragment)
        // The intro is added without a back stack entry, so it is the bottom of the flow. Allowing
        // state loss matches onCreate dropping saved state anyway.
        ft.commitAllowingStateLoss()
    }

    private fun buildHeader(){
        // Light-bar mode is requested only when the header color is not dark, so bar icons stay
        // readable; the navigation bar repeats the same rule and color.
        this.window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
        this.window.statusBarColor = styleConfig.headerColor.toColor()

        this.window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
        this.window.navigationBarColor = styleConfig.headerColor.toColor()

        // The window must draw its own system bar backgrounds and not be translucent for the
        // status and navigation bar colors set above to appear.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        /* Header color */
        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())
        binding.btnReturn.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.drawable.pm_icn_back, null),
            null,
            null,
            null
        )

        binding.btnReturn.tintColor(styleConfig.buttonColor.toColor())
        binding.btnReturn.setOnClickListener {
            returnListPaymentMethod()
        }

        /* Merchant Logo */
        PMImageLoader.loadImage(styleConfig.urlMerchantLogo) { bitmap ->
            runOnUiThread {
                if (bitmap != null) binding.imageMerchantLogo.setImageBitmap(bitmap)
            }
        }

        /* Operation Number */
        binding.labelOperationNumber.text = resources.getString(R.string.payme_operation_number_header, chargesRequest.merchantOperationNumber)
        binding.labelOperationNumber.setTextColor(styleConfig.buttonColor.toColor())
    }

    /**
     * Public entry for moving to the next step: bumps the bar and swaps in the given fragment with
     * slide animations, keeping the previous one on the back stack.
     */
    fun nextProgress(fragment: Fragment) {
        setCurrentProgress(currentProgress + 1)
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.pm_from_right,
                R.anim.pm_to_left,
                R.anim.pm_from_left,
                R.anim.pm_to_right
            )
        // Plain commit throws if state was already saved, unlike the intro transaction.
        ft.replace(R.id.viewContentFragment, fragment).addToBackStack(null).commit()
    }

    fun showResultScreen(response: PAYMEChargesResponse) {
        val intent = Intent(this, PMAuthorizationResultActivity::class.java)
        // The result screen gets the delegate through its static field before it starts; finish
        // then removes this screen so the result replaces it.
        PMAuthorizationResultActivity.staticPaymeDelegate = paymeDelegate
        intent.putExtra("OPERATION_NUMBER", chargesRequest.merchantOperationNumber)
        intent.putExtra("PM_CHARGES_RESPONSE", response)
        intent.putExtra("STYLE_CONFIG", styleConfig)
        startActivity(intent)
        overridePendingTransition(R.anim.pm_from_right, R.anim.pm_to_left)
        finish()
    }

    /**
     * Cancels the operation identified by merchantCode and the charges request's operation number,
     * while a loading dialog blocks the screen.
     */
    private fun cancelTransaction(){
        loadingDialog.showLoading(resources.getString(R.string.payme_canceling_trans))

        val paymentRepository = ChargesRepository(this, sessionToken)
        paymentRepository.cancelTransaction(object : INChargesCallback.CallbackDelete {
            override fun onSuccess(response: ChargesDeleteResponse) {
                // toBoolean counts only the text true, in any letter case; any other value takes
                // the internal-error path.
                val isSuccess = response.success.toBoolean()

                if(!isSuccess){
                    // The API answered but refused the cancel, so the user sees the internal-error
                    // result screen.
                    val chargesResponse = PAYMEChargesResponse(
                        false,
                        PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                        PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this@PMMethodPEfectivoActivity)
                    )
                    loadingDialog.hideLoading()
                    showResultScreen(chargesResponse)
                }
                else{
                    // A confirmed cancel is reported with success false and the canceled result
                    // code.
                    val chargesResponse = PAYMEChargesResponse(
                        false,
                        PMResultCode.RESULT_CODE_CANCELED.value,
                        PMResultCode.RESULT_CODE_CANCELED.getMessage(this@PMMethodPEfectivoActivity)
                    )

                    // Only the first transaction of the operation feeds the merchant result;
                    // an empty list yields no merchant result.
                    val transaction = response.operation?.transactions?.firstOrNull()
                    if (transaction != null) {
                        // A missing operation number falls back to an empty string here.
                        chargesResponse.result = PMUtil.generateResultForCommerce(response.operation?.merchantOperationNumber ?: "", transaction)
                    }

                    // This path opens no result screen: the canceled response reaches whatever
                    // receiver listens for this action.
                    val intent = Intent("com.zenvevan.payme.SET_PAYME_RESPONSE")
                    intent.putExtra("PM_CHARGES_RESPONSE", chargesResponse)
                    LocalBroadcastManager.getInstance(this@PMMethodPEfectivoActivity).sendBroadcast(intent)

                    loadingDialog.hideLoading()

                    // The screen finishes with the reverse slide, then the delegate hears the
                    // cancel of this method followed by the return to the list, in that order.
                    finish()
                    overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)

                    paymeDelegate?.onPaymeEvents(PaymeEvent.CANCEL_PAYMENT_METHOD(paymentMethod.code))
                    paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
                }
            }

            override fun onError(errorCode: String, errorDetail: String) {
                // Transport or API error: the message appends code and detail, so code 500 with
                // detail Server gives 500 - Server.
                val chargesResponse = PAYMEChargesResponse(
                    false,
                    PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                    PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this@PMMethodPEfectivoActivity, "$errorCode - $errorDetail")
                )
                loadingDialog.hideLoading()
                showResultScreen(chargesResponse)
            }
        }, merchantCode, chargesRequest.merchantOperationNumber)
    }

    private fun returnListPaymentMethod(){
        val fragmentManager = supportFragmentManager
        // Only the fragment currently shown in the content area decides whether leaving needs a
        // cancel.
        val activeFragment = fragmentManager.findFragmentById(R.id.viewContentFragment)

        if(activeFragment is PMPefectivoProcessFragment){
            // Once the process fragment is showing, the operation must be cancelled first;
            // declining the dialog keeps the user here.
            PMAlertDialog(this, styleConfig).showCancelMethodDialog(actionYes = { cancelTransaction() })
        }
        else{
            // Before that, the screen just closes and the delegate is told to show the
            // payment-method list.
            finish()
            overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
            paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
        }
    }
}
