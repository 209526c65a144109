/*
 * Shows the outcome of a payment authorization at the end of the SDK flow. onCreate reads the
 * operation number, style config and charges response from the launching intent, paints the header
 * and footer in the merchant's colors and logos, then fills the body with a success, failure or
 * generic-error view. On success a countdown closes the SDK by itself; on failure the user can go
 * back to the payment methods or, after confirming, to the merchant. Each exit finishes the
 * activity, sends a local broadcast and notifies the delegate, which arrives through the
 * companion's static field.
 */
package com.zenvevan.payme.core.activities.authorization

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityAuthorizationResultBinding
import com.google.gson.JsonParser

internal class PMAuthorizationResultActivity: AppCompatActivity() {

    /**
     * Taken from the static hand-off in onCreate and possibly null, so every callback goes through
     * a safe call.
     */
    private var delegate: PaymeClientDelegate? = null
    private lateinit var binding: PmActivityAuthorizationResultBinding

    private lateinit var operationNumber: String
    private lateinit var styleConfig: PMStyleConfig
    private lateinit var paymeResponse: PAYMEChargesResponse
    /**
     * When true, the response is ignored and a generic internal-error view with the retry button
     * disabled is shown instead.
     */
    private var showErrorDefault = false
    /**
     * Set only by the success branch and cleared by closeSDK, so leaving the app ends the flow
     * only after an authorized result.
     */
    private var canCloseWhenMinimize = false

    private lateinit var alertDialog: PMAlertDialog
    private var loadingDialog: PMLoadingDialog? = null
    /**
     * Starts at 3 to match the 3000 ms countdown and is lowered once per timer tick for the button
     * label.
     */
    private var secondToReturnCommerce = 3

    override fun onPause() {
        // The success screen does not stay in the background: pausing it closes the SDK and
        // reports the response at once.
        if(canCloseWhenMinimize){
            closeSDK()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hand the delegate back to the recreated instance after a configuration change
        if (isChangingConfigurations) {
            staticPaymeDelegate = delegate
        }
    }

    override fun onBackPressed() {
        // Back sends the task to the background instead of finishing, so the result screen is
        // kept; on success the resulting onPause then closes the SDK.
        moveTaskToBack(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PmActivityAuthorizationResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.delegate = staticPaymeDelegate

        // Cleared right after reading so a later launch cannot pick up this delegate by mistake.
        staticPaymeDelegate = null
        // These three extras are required; if one is missing, the !! throws and the activity fails
        // during creation.
        operationNumber = intent.getStringExtra("OPERATION_NUMBER")!!
        styleConfig = intent.getParcelableExtra("STYLE_CONFIG")!!
        paymeResponse = intent.getParcelableExtra("PM_CHARGES_RESPONSE")!!
        showErrorDefault = intent.getBooleanExtra("PM_CHARGES_REQUEST_SETTING", false)

        initializeActivity()
    }

    private fun initializeActivity(){
        loadingDialog = PMLoadingDialog(this)
        alertDialog = PMAlertDialog(this, styleConfig)

        buildHeaderFooter()

        if(showErrorDefault) {
            buildBodyErrorDefault()
        } else {
            buildBody()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    private fun buildHeaderFooter(){
        // The bars take the header color, and the light-bar appearance is set only when that color
        // is not dark, keeping the system icons readable.
        window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
        window.statusBarColor = styleConfig.headerColor.toColor()

        window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
        window.navigationBarColor = styleConfig.headerColor.toColor()

        // Drawing the system bar backgrounds without the translucent flag is what lets the
        // statusBarColor and navigationBarColor set above take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())
        binding.btnReturnCommerce.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.drawable.pm_icn_back, null), null, null, null
        )

        binding.btnReturnCommerce.tintColor(styleConfig.buttonColor.toColor())

        // Logos load asynchronously and each bitmap is applied on the UI thread; a null merchant
        // bitmap leaves the view as laid out, while the provider falls back to the bundled logo.
        PMImageLoader.loadImage(styleConfig.urlMerchantLogo){
            runOnUiThread {
                if(it != null) {
                    binding.imageMerchantLogo.setImageBitmap(it)
                }
            }
        }

        binding.labelOperationNumber.text = resources.getString(R.string.payme_operation_number_header, operationNumber)
        binding.labelOperationNumber.setTextColor(styleConfig.buttonColor.toColor())

        PMImageLoader.loadImage(styleConfig.urlProviderLogo){
            runOnUiThread {
                if(it != null) {
                    binding.imageProviderLogo.setImageBitmap(it)
                }else{
                    binding.imageProviderLogo.setImageDrawable(
                        AppCompatResources.getDrawable(this, R.drawable.payme_logo)
                    )
                }
            }
        }

        binding.labelAmount.text = styleConfig.amountWithStyle

        binding.btnReturn.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnReturn.bgColorEnable = styleConfig.buttonColor.toColor()
    }

    @SuppressLint("SetTextI18n")
    private fun buildBody(){
        // Both the success flag and the AUTHORIZED state are needed; a successful call with any
        // other state takes the failure branch.
        if(paymeResponse.success && paymeResponse.result?.state == PMTransactionState.AUTHORIZED.value){
            canCloseWhenMinimize = true

            // No back-to-merchant choice is offered on success because the screen closes itself.
            binding.btnReturnCommerce.isHidden(true)

            binding.imageResult.setImageDrawable(
                AppCompatResources.getDrawable(this, R.drawable.pm_success_process)
            )
            binding.labelResultTitle.text =
                resources.getString(R.string.payme_result_title_success)

            binding.labelResultDetail.text =
                resources.getString(R.string.payme_result_detail_success)

            binding.btnReturn.text = resources.getString(R.string.payme_returning_merchant, secondToReturnCommerce.toString())
            // Ticks roughly every second over three seconds; each onTick lowers the shown number
            // from the initial 3, and onFinish closes the SDK.
            val countDownTimer = object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    secondToReturnCommerce--
                    binding.btnReturn.text = resources.getString(R.string.payme_returning_merchant, secondToReturnCommerce.toString())
                }

                override fun onFinish() {
                    // Already closed (e.g. when minimized) before the countdown ended
                    if (!isFinishing) {
                        closeSDK()
                    }
                }
            }
            countDownTimer.start()

            // Cancelling first keeps onFinish from calling closeSDK a second time after the manual
            // close.
            binding.btnReturn.setOnClickListener {
                countDownTimer.cancel()
                closeSDK()
            }
        }else {
            binding.btnReturnCommerce.setOnClickListener {
                backToCommerce()
            }

            binding.imageResult.setImageDrawable(
                AppCompatResources.getDrawable(this, R.drawable.pm_unsuccess_process)
            )
            binding.labelResultTitle.text =
                resources.getString(R.string.payme_result_title_unsuccess)

            // The first element is the processor code and the second is the message; each part
            // turns into a formatted fragment only when it is non-empty, otherwise into "".
            val errorResult = getErrorResult()
            val errorCode = errorResult.first
            val errorMessages = errorResult.second

            val errorCodeText = if (errorCode.isNotEmpty())
                resources.getString(R.string.payme_result_detail_unsuccess_code, errorCode)
            else ""

            val errorMessagesText = if(errorMessages.isNotEmpty())
                resources.getString(
                    R.string.payme_result_detail_unsuccess_message, errorMessages
                )
            else ""

            binding.labelResultDetail.text =
                resources.getString(
                    R.string.payme_result_detail_unsuccess, errorCodeText, errorMessagesText
                )

            binding.btnReturn.text = resources.getString(R.string.payme_select_other_method)
            binding.btnReturn.setOnClickListener {
                returnListPaymentMethod()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun buildBodyErrorDefault(){
        // Unlike buildBody, no code fragment is passed and the retry button is disabled, so
        // leaving through the merchant dialog is the only exit.
        binding.btnReturnCommerce.setOnClickListener {
            backToCommerce()
        }

        binding.imageResult.setImageDrawable(
            AppCompatResources.getDrawable(this, R.drawable.pm_unsuccess_process)
        )
        binding.labelResultTitle.text =
            resources.getString(R.string.payme_result_title_unsuccess)

        val errorMessagesText =
            resources.getString(
                R.string.payme_result_detail_unsuccess_message,
                PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this)
            )

        binding.labelResultDetail.text =
            resources.getString(
                R.string.payme_result_detail_unsuccess, "", errorMessagesText
            )

        binding.btnReturn.text = resources.getString(R.string.payme_select_other_method)
        binding.btnReturn.isEnabled = false
    }

    /**
     * Expects processorResponse as JSON with a result_message object holding code and description.
     * Any parse failure leaves both values empty. E.g. code "51" with description "Declined" gives
     * ("51", "Declined"); if description is missing, the result is ("", stateReason); if result is
     * null, it is ("", resultMessage).
     */
    private fun getErrorResult(): Pair<String, String> {
        var errorCode = ""
        var errorMessages = ""
        if(paymeResponse.result != null) {
            var code = ""
            paymeResponse.result!!.processorResponse?.let {
                try {
                    val jsonObject = JsonParser.parseString(it).asJsonObject
                    val resultMessage = jsonObject.getAsJsonObject("result_message")
                    code = resultMessage.get("code").asString
                    // Nested so that a missing description only leaves the message empty; the code
                    // already read then goes unused.
                    try{
                        errorMessages = resultMessage.get("description").asString
                    }catch (e: Exception){
                    }
                }catch (e: Exception){
                }
            }
            // The processor code is only shown together with its description
            if(errorMessages.isEmpty()) {
                errorMessages = paymeResponse.result!!.stateReason
            } else {
                errorCode = code
            }
        }else{
            errorMessages = paymeResponse.resultMessage
        }
        return Pair(errorCode, errorMessages)
    }

    private fun closeSDK(){
        // Reset before finish so the onPause that finish triggers does not call closeSDK again.
        canCloseWhenMinimize = false
        // Any receiver registered for this action through LocalBroadcastManager in this process is
        // told to close.
        val intent = Intent("com.zenvevan.payme.CLOSE_ACTIVITY")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        finish()
        overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
        // The close event comes before the response, and both are sent only after finish has been
        // requested.
        delegate?.onPaymeEvents(PaymeEvent.CLOSE_PAYME)
        delegate?.onRespondsPayme(paymeResponse)
    }

    private fun backToCommerce(){
        // Closing happens only through the dialog's yes action; dismissing it keeps the result
        // screen.
        alertDialog.showReturnMerchantDialog(
            resources.getString(R.string.payme_dialog_return_merchant_detail),
            actionYes ={
                closeSDK()
            }
        )
    }

    private fun returnListPaymentMethod(){
        // Carries the response back under the same PM_CHARGES_RESPONSE key this activity read it
        // from.
        val intent = Intent("com.zenvevan.payme.SET_PAYME_RESPONSE")
        intent.putExtra("PM_CHARGES_RESPONSE", paymeResponse)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        finish()
        overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
        // Only the navigation event is reported here; onRespondsPayme is not called on this path.
        delegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
    }

    internal companion object {
        /**
         * Holds the delegate from launch until onCreate takes it, and again across a configuration
         * change via onDestroy.
         */
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

}
