/*
 * Runs the Yape payment step: it collects a 9-digit phone number and a 6-digit Yape code, enables
 * the pay button only when both are complete, and then posts a charge through ChargesRepository. A
 * successful post goes straight to the result screen. A failed post starts a status query every 5
 * seconds that repeats while the operation stays pending, until
 * PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT attempts are reached. The client delegate moves between
 * activities through static companion fields: onCreate takes and clears it here, onDestroy puts it
 * back on a configuration change, and showResultScreen passes it on to
 * PMAuthorizationResultActivity. onCreate must read every extra before initializeActivity, because
 * the header, the form and the request all depend on them.
 */
package com.zenvevan.payme.core.activities.authorization.yape

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity
import com.zenvevan.payme.core.enums.PMInputID
import com.zenvevan.payme.core.enums.PMInputType
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.request.ChargesPaymentMethodREQ
import com.zenvevan.payme.core.model.charges.request.ChargesPhone
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.request.methods.ChargesMethodYape
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMConstants
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.components.pinview.Pinview
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityMethodYapeBinding

class PMMethodYapeActivity : AppCompatActivity(){

    companion object {
        /**
         * Handoff slot that the launching code fills before starting this activity. onCreate moves
         * its value into paymeDelegate and nulls the slot, so the static field holds no delegate
         * while the screen is alive.
         */
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

    private val paymentMethod: PMPaymentMethod = PMPaymentMethod.YAPE

    private lateinit var styleConfig: PMStyleConfig
    private var paymeDelegate: PaymeClientDelegate? = null

    private lateinit var binding: PmActivityMethodYapeBinding
    private lateinit var chargesRequest: ChargesRequest

    private var currentProgress: Int = 0
    /**
     * Two steps: step 1 is the form and step 2 is the processing shown after Pay is pressed.
     */
    private var maxProgress: Int = 2

    private lateinit var loadingDialog: PMLoadingDialog
    private var alertDialog: PMAlertDialog? = null

    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private var paymeSetting: PAYMESettingData? = null

    /**
     * Keeps the field and the progress bar in step, and animates the bar to the new value.
     */
    private fun setCurrentProgress(value: Int) {
        currentProgress = value
        binding.progressForm.setProgress(currentProgress, true)
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the only way back to
     * the method list is btnReturn.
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
        super.onCreate(savedInstanceState)

        binding = PmActivityMethodYapeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        paymeDelegate = staticPaymeDelegate
        staticPaymeDelegate = null

        // SESSION_TOKEN, MERCHANT_CODE, CHARGES_REQUEST and STYLE_CONFIG are required, and the !!
        // throws at launch if any is missing. PM_CHARGES_REQUEST_SETTING may be absent, and then
        // the notification URL sent later is null.
        sessionToken = intent.getStringExtra("SESSION_TOKEN")!!
        merchantCode = intent.getStringExtra("MERCHANT_CODE")!!

        chargesRequest = intent.getParcelableExtra<ChargesRequest>("CHARGES_REQUEST")!!
        paymeSetting = intent.getParcelableExtra<PAYMESettingData>("PM_CHARGES_REQUEST_SETTING")
        styleConfig = intent.getParcelableExtra<PMStyleConfig>("STYLE_CONFIG")!!

        initializeActivity()
    }

    private fun initializeActivity(){

        loadingDialog = PMLoadingDialog(this)
        alertDialog = PMAlertDialog(this, styleConfig)

        buildHeaderFooter()
        buildForm()
        validateForm()
    }

    private fun buildHeaderFooter(){

        // Light system-bar icons are requested only when the header colour is not dark, so the
        // icons stay readable on the header colour used for both bars.
        window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
        window.statusBarColor = styleConfig.headerColor.toColor()

        window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
        window.navigationBarColor = styleConfig.headerColor.toColor()
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())

        val image = resources.getDrawable(R.drawable.pm_icn_back, null)
        binding.btnReturn.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
        binding.btnReturn.tintColor(styleConfig.buttonColor.toColor())
        binding.btnReturn.setOnClickListener { returnListPaymentMethod() }

        // The loader reports through a callback, and each one switches to the UI thread before
        // touching views. A null merchant logo leaves the layout's image unchanged, while a null
        // provider logo falls back to payme_logo.
        PMImageLoader.loadImage(styleConfig.urlMerchantLogo) { bitmap ->
            runOnUiThread {
                if (bitmap != null) {
                    binding.imageMerchantLogo.setImageBitmap(bitmap)
                }
            }
        }

        val textOperationNumber = resources.getString(R.string.payme_operation_number_header, chargesRequest.merchantOperationNumber)

        binding.labelOperationNumber.text = textOperationNumber
        binding.labelOperationNumber.setTextColor(styleConfig.buttonColor.toColor())

        PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
            runOnUiThread {
                if (bitmap != null) {
                    binding.imageProviderLogo.setImageBitmap(bitmap)
                }else{
                    binding.imageProviderLogo.setImageDrawable(
                        AppCompatResources.getDrawable(
                            this,
                            R.drawable.payme_logo
                        )
                    )
                }
            }
        }

        binding.labelAmount.text = styleConfig.amountWithStyle

        binding.btnPay.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnPay.bgColorEnable = styleConfig.buttonColor.toColor()
        // The button is wired here but stays disabled until validateForm sees a complete phone and
        // code.
        binding.btnPay.setOnClickListener { startAuthorization() }

    }

    private fun buildForm(){

        binding.progressForm.progressTintList = ColorStateList.valueOf(styleConfig.buttonColor.toColor())

        binding.progressForm.max =  maxProgress
        // Starts the bar at step 1 of maxProgress (2).
        setCurrentProgress(1)

        binding.inputPhone.ID = PMInputID.INPUT_PHONE
        binding.inputPhone.type = PMInputType.PHONE
        // The limit of 9 must match the length of 9 checked in validateForm and the maxLength
        // comparisons in phoneTextWatcher.
        binding.inputPhone.maxLength = 9
        binding.inputPhone.addTextChangedListener(phoneTextWatcher)

        binding.btnShowHelpYapeOTP.setColorFilter(styleConfig.buttonColor.toColor())
        binding.btnShowHelpYapeOTP.setOnClickListener { showHelpYapeCodeDialog() }

        binding.inputYapeCode.setPinViewEventListener(object :
            Pinview.PinViewEventListener {
            override fun onDataChange(pinview: Pinview) {
                validateForm()
            }

            // Fires when the pin is complete: it hides the keyboard and re-checks the form so Pay
            // can become enabled.
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                PMUtil.hideKeyBoard(this@PMMethodYapeActivity)
                validateForm()
            }
        })

        // The pin view has no width until its first layout pass, so the width is computed in a
        // global layout listener.
        binding.inputYapeCode.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Split the available width evenly across the six code digits
                val pinWidth = binding.inputYapeCode.width / 6 - binding.inputYapeCode.splitWidth

                // For example, a width of 600 and a splitWidth of 20 give 600 / 6 - 20 = 80 per
                // digit.
                binding.inputYapeCode.setPinWidth(pinWidth)

                // Removing the listener after the first pass means later layouts never resize the
                // digits again.
                binding.inputYapeCode.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    /**
     * Enables Pay only when the phone has exactly 9 characters and the code has exactly 6; an
     * 8-digit phone or a 5-digit code leaves it disabled. It is called on every phone or pin
     * change.
     */
    private fun validateForm() {

        if(binding.inputPhone.text.toString().length == 9){
            if(binding.inputYapeCode.value.length == 6){
                binding.btnPay.isEnabled = true
                return
            }
        }

        binding.btnPay.isEnabled = false
    }

    private fun processAuthorizationSuccess(response: ChargesPostResponse) {

        // success is parsed with toBoolean, so only the text "true" in any letter case counts as
        // success. The message is the first status message, or empty when its value is null.
        val chargesResponse = PAYMEChargesResponse(
            response.success.toBoolean(),
            response.meta.status.code,
            response.meta.status.messages.first().value ?: ""
        )

        // result stays null when the response has no transaction, so the state below is null and
        // the non-authorized branch runs.
        if (response.transaction != null){
            chargesResponse.result = PMUtil.generateResultForCommerce(response.merchantOperationNumber, response.transaction!!)
        }

        val transactionMethodState = chargesResponse.result?.state

        // Only an AUTHORIZED state plays the loading animation before the result screen; every
        // other state, including null, hides the loader and goes straight to the result.
        if (transactionMethodState ==  PMTransactionState.AUTHORIZED.value) {
            loadingDialog.showAnimation {
                showResultScreen(chargesResponse)
            }
        } else {
            loadingDialog.hideLoading()
            showResultScreen(chargesResponse)
        }
    }

    /**
     * Every failure becomes RESULT_CODE_INTERNAL_ERROR. The code and detail are joined, for
     * example "500" and "timeout" give "500 - timeout", and the joined text goes to getMessage to
     * build the user-facing message.
     */
    internal fun processAuthorizationError(errorCode: String, errorDetail: String) {
        val paymeResultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR

        val messageCode = "$errorCode - $errorDetail"

        val message: String = paymeResultCode.getMessage(this, messageCode)

        val chargesResponse = PAYMEChargesResponse(
            false,
            paymeResultCode.value,
            message
        )

        loadingDialog.hideLoading()
        showResultScreen(chargesResponse)
    }

    /**
     * Counts the status queries run so far and is shared by both retry paths. It starts at 0 for
     * each activity instance and is not reset in this file.
     */
    internal var counterConsultOperation: Int = 0

    // Queries the operation status again after a 5 second delay
    internal fun consultOperation() {
        // The counter rises when the delayed block runs, so the first query sees 1. If N is
        // CHARGES_MAX_ATTEMPTS_CONSULT, query errors before N schedule another query, and the
        // error on query N is reported.
        Handler(Looper.getMainLooper()).postDelayed({
            counterConsultOperation++

            val repository = ChargesRepository(this, sessionToken)
            val callback = object : INChargesCallback.CallbackGet {
                override fun onSuccess(response: ChargesGetResponse) {
                    processConsulOperationSuccess(response)
                }

                override fun onError(errorCode: String, errorDetail: String) {
                    // Uses an exact equality check, which relies on the counter rising by one per
                    // query.
                    if (counterConsultOperation == PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT) {
                        processAuthorizationError(errorCode, errorDetail)
                    } else {
                        consultOperation()
                    }
                }
            }

            repository.consultOperation(
                callback,
                merchantCode,
                chargesRequest.merchantOperationNumber
            )
        }, 5000L)
    }

    /**
     * Reads the state of the last transaction in the operation. A null operation or transaction
     * list gives a null state, which is not pending, so the result is built at once.
     */
    internal fun processConsulOperationSuccess(response: ChargesGetResponse) {
        val lastTransactionState =
            response.operation?.transactions?.last()?.state

        // While the state is pending and attempts remain, another query is scheduled 5 seconds
        // later. Once N attempts are used, a pending state goes on to the result screen as it is.
        if (lastTransactionState == PMTransactionState.PENDING.value && counterConsultOperation < PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT) {
            consultOperation()
            return
        }

        val chargesResponse = PMUtil.generateChargesResponse(this, response)

        val transactionMethodState = chargesResponse.result?.state
        // Uses the same AUTHORIZED-versus-other split as processAuthorizationSuccess, but the
        // response is built by PMUtil.generateChargesResponse.
        if (transactionMethodState == PMTransactionState.AUTHORIZED.value) {
            loadingDialog.showAnimation {
                showResultScreen(chargesResponse)
            }
        } else {
            loadingDialog.hideLoading()
            showResultScreen(chargesResponse)
        }
    }

    private val phoneTextWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(et: Editable?) {

            // The watcher acts only while the phone field has focus, so text changes made without
            // focus neither flag an error nor re-check the form.
            if (binding.inputPhone.hasFocus()) {
                // Marks the field as in error while it is shorter than 9 characters; for example,
                // 7 digits give true.
                binding.inputPhone.hasError = et.toString().length < binding.inputPhone.maxLength
                validateForm()

                // At 9 digits, focus moves to the code entry so the user can go on typing.
                if (et.toString().length == binding.inputPhone.maxLength) {
                    binding.inputYapeCode.requestPinEntryFocus()
                }
            }
        }
    }

    /**
     * Puts the delegate into the result activity's static slot before starting it, then finishes
     * this screen so it cannot be returned to.
     */
    private fun showResultScreen(response: PAYMEChargesResponse) {
        val intent = Intent(this, PMAuthorizationResultActivity::class.java)

        PMAuthorizationResultActivity.staticPaymeDelegate = paymeDelegate

        intent.putExtra("OPERATION_NUMBER", chargesRequest.merchantOperationNumber)
        intent.putExtra("PM_CHARGES_RESPONSE", response)
        intent.putExtra("STYLE_CONFIG", styleConfig)

        startActivity(intent)
        overridePendingTransition(R.anim.pm_from_right, R.anim.pm_to_left)
        finish()
    }

    /**
     * Finishes with a reverse slide animation and then tells the delegate that the user went back
     * to the method list.
     */
    private fun returnListPaymentMethod() {
        PMUtil.hideKeyBoard(this)
        finish()
        overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
        paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
    }

    private fun showHelpYapeCodeDialog() {
        PMUtil.hideKeyBoard(this)

        // Builds a new dialog on every tap instead of reusing the alertDialog field.
        val customAlertDialog = PMAlertDialog(this, styleConfig)
        customAlertDialog.showHelpYapeCodeDialog()
    }

    private fun startAuthorization() {

        // The click listener is removed first so further taps cannot send a second charge. It is
        // not restored in this file, because every outcome ends on the result screen.
        binding.btnPay.setOnClickListener(null)

        paymeDelegate?.onPaymeEvents(PaymeEvent.PRESS_PAY_BUTTON(paymentMethod.code))

        setCurrentProgress(2)
        loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))

        // The phone is sent with the "51-" prefix, so "987654321" becomes "51-987654321".
        val methodDetailRequest = ChargesMethodYape(
            ChargesPhone("51-${binding.inputPhone.text}"),
            binding.inputYapeCode.value,
            paymeSetting?.urlNotification
        )

        // Sets the payment method on the shared chargesRequest, which consultOperation also reads
        // for the operation number.
        chargesRequest.paymentMethod = ChargesPaymentMethodREQ(
            paymentMethod.code,
            methodDetailRequest
        )

        val repository = ChargesRepository(this, sessionToken)
        val callback = object : INChargesCallback.CallbackPost {
            override fun onSuccess(response: ChargesPostResponse) {
                processAuthorizationSuccess(response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                // A failed post is not reported right away. Instead the operation status is
                // queried, and the error is reported only after the queries run out.
                consultOperation()
            }
        }

        repository.authorizeTransaction(callback, chargesRequest)
    }

}
