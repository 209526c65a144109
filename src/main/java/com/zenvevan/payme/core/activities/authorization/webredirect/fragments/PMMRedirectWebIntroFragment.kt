/*
 * Shows the intro screen for a redirect-based payment method and, when the pay button is pressed,
 * sends an authorization request and routes its outcome. newInstance fills the fragment's state,
 * which must happen before the view is created. onViewCreated then builds the progress bar, the
 * method-specific body and the footer. A tap on pay calls startAuthorization, which calls
 * ChargesRepository, and its callback leads to processAuthorizationSuccess or
 * processAuthorizationError. A successful pending transaction moves on to the process fragment,
 * and every other outcome goes to the result screen of the hosting PMMethodRedirectWebActivity.
 */
package com.zenvevan.payme.core.activities.authorization.webredirect.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.webredirect.PMMethodRedirectWebActivity
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.request.ChargesPaymentMethodREQ
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.request.methods.ChargesMethodBase
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMGlobalConfiguration
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmFragmentMredirectwebIntroBinding

class PMMRedirectWebIntroFragment : Fragment() {

    /**
     * Two steps: the intro screen is step 1 and the in-flight authorization is step 2.
     */
    private var maxProgress = 2
    /**
     * The setter pushes each new value to the progress bar and reads binding, so it may only be
     * assigned after onCreateView has inflated the layout.
     */
    private var currentProgress = 0
        set(value) { field = value
            binding.progressForm.setProgress(currentProgress, true) }
    private lateinit var binding: PmFragmentMredirectwebIntroBinding
    /**
     * These lateinit fields are assigned only in newInstance, and initializeFragment reads
     * styleConfig and paymentMethod as soon as the view exists.
     */
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var chargesRequest: ChargesRequest
    /**
     * When null, the charge request is built with a null notification URL.
     */
    private var paymeSetting: PAYMESettingData? = null
    private lateinit var styleConfig: PMStyleConfig
    private lateinit var paymentMethod: PMPaymentMethod
    /**
     * Optional listener; when null, the pay-button event is not reported.
     */
    private var paymeDelegate: PaymeClientDelegate? = null

    /**
     * Created in initializeFragment, so startAuthorization depends on the view having been built
     * first.
     */
    private lateinit var loadingDialog: PMLoadingDialog

    override fun onPause() {
        super.onPause()
        PMUtil.hideKeyBoard(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        PMUtil.hideKeyBoard(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PmFragmentMredirectwebIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeFragment()
    }

    private fun initializeFragment() {
        loadingDialog = PMLoadingDialog(requireActivity())
        // The progress bar takes its tint from the configured button color so it matches the pay
        // button.
        binding.progressForm.progressTintList = ColorStateList.valueOf(styleConfig.buttonColor.toColor())
        binding.progressForm.max = maxProgress
        // With max 2, setting 1 shows the bar half filled.
        currentProgress = 1
        buildBodyView()
        buildFooterView()
    }

    private fun buildBodyView() {
        // CUOTEALO gets its own logo, texts and button label, and every other method shares the
        // bank-transfer layout.
        if (paymentMethod == PMPaymentMethod.CUOTEALO) {
            binding.imageMethodLogo.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.pm_logo_cuotealo))
            binding.labelMethodTitle.text = resources.getString(R.string.payme_cuotealo_intro_screen_title)
            binding.labelMethodDescription.text = resources.getString(R.string.payme_cuotealo_intro_screen_description)

            binding.btnPay.text = resources.getString(R.string.payme_button_ir_cuotealo)
        } else {
            binding.imageMethodLogo.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.pm_logo_bank_transfer))
            binding.labelMethodTitle.text = resources.getString(R.string.payme_btransfer_intro_screen_title)
            binding.labelMethodDescription.text = resources.getString(R.string.payme_btransfer_intro_screen_description)

            binding.btnPay.text = resources.getString(R.string.payme_btn_pay)
        }
    }

    private fun buildFooterView() {
        // Load logo from URL
        PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
            this.activity?.runOnUiThread {
                if (bitmap != null) {
                    binding.imageProviderLogo.setImageBitmap(bitmap)
                } else {
                    binding.imageProviderLogo.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.payme_logo))
                }
            }
        }

        binding.labelAmount.text = styleConfig.amountWithStyle
        binding.btnPay.bgColorEnable = styleConfig.buttonColor.toColor()
        binding.btnPay.textColor = styleConfig.buttonTextColor.toColor()

        binding.btnPay.setOnClickListener {
            this.startAuthorization()
        }
    }

    //region [SERVER REQUEST]
    private fun processAuthorizationSuccess(response: ChargesPostResponse) {
        // The callback can arrive after the fragment is removed, and requireActivity would then
        // throw, so late results are dropped.
        if (!isAdded) return
        // The string "true" (any case) parses to true, and anything else to false. For example,
        // success "true" with the pending state redirects, while success "true" with any other
        // state goes to the result screen.
        val needsRedirect = response.success.toBoolean() && response.transaction?.state == PMTransactionState.PENDING.value
        if (needsRedirect) {
            val merchantOperationNumber = chargesRequest.merchantOperationNumber
            // A missing id or URL becomes an empty string, not null, for the process fragment.
            val transactionID = response.transaction?.transactionID ?: ""
            val continueURL = response.transaction?.continueURL ?: ""
            val processFragment = PMMRedirectWebProcessFragment.newInstance(sessionToken, merchantCode, merchantOperationNumber, transactionID, continueURL)
            // The replace is added to the back stack, so back navigation returns to this intro
            // screen.
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.pm_from_right, R.anim.pm_to_left, R.anim.pm_from_left, R.anim.pm_to_right)
                .replace(R.id.viewBody, processFragment).addToBackStack(null).commit()
        } else  {
            // The result carries the server's status code and its first message, with an empty
            // string if that message is null.
            val responseAuthP = PAYMEChargesResponse(response.success.toBoolean(), response.meta.status.code, response.meta.status.messages.first().value ?: "")
            val processActivity = requireActivity()
            // The result is shown only when the host is that activity; any other host shows
            // nothing.
            if (processActivity is PMMethodRedirectWebActivity) {
                processActivity.showResultScreen(responseAuthP)
            }
        }
    }

    private fun processAuthorizationError(errorCode: String, errorDetail: String) {
        if (!isAdded) return
        // For example, code "500" and detail "timeout" become "500 - timeout", passed into the
        // internal-error message.
        val errorMessageDetail = "$errorCode - $errorDetail"
        val responseAuth = PAYMEChargesResponse(false, PMResultCode.RESULT_CODE_INTERNAL_ERROR.value, PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(requireContext(), errorMessageDetail))

        val processActivity = requireActivity()
        if (processActivity  is PMMethodRedirectWebActivity) {
            processActivity.showResultScreen(responseAuth)
        }
    }

    private fun startAuthorization() {
        // The listener is removed so repeated taps cannot send a second authorization.
        binding.btnPay.setOnClickListener(null)
        paymeDelegate?.onPaymeEvents(PaymeEvent.PRESS_PAY_BUTTON(paymentMethod.code))
        currentProgress = 2
        loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))

        // This sets the payment method on the same request object passed to newInstance, using the
        // method code and the global redirect URL.
        chargesRequest.paymentMethod = ChargesPaymentMethodREQ(paymentMethod.code, ChargesMethodBase(paymeSetting?.urlNotification, PMGlobalConfiguration.redirectSdkURL))
        val chargesRepository = ChargesRepository(requireContext(), sessionToken)
        chargesRepository.authorizeTransaction(object: INChargesCallback.CallbackPost {
            override fun onSuccess(response: ChargesPostResponse) {
                // The loading dialog is closed before routing, on success and on error alike.
                loadingDialog.hideLoading()
                processAuthorizationSuccess(response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                loadingDialog.hideLoading()
                processAuthorizationError(errorCode, errorDetail)
            }
        }, chargesRequest)
    }

    //endregion

    companion object {
        /**
         * This factory is the only place the lateinit fields are set, so the fragment should be
         * created through it.
         */
        fun newInstance(
            paymentMethod: PMPaymentMethod, sessionToken: String, merchantCode: String,
            chargesRequest: ChargesRequest, paymeSetting: PAYMESettingData?,
            styleConfig: PMStyleConfig, paymeDelegate: PaymeClientDelegate?
        ): PMMRedirectWebIntroFragment {
            val fragment = PMMRedirectWebIntroFragment()
            fragment.paymentMethod = paymentMethod
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.chargesRequest = chargesRequest
            fragment.paymeSetting = paymeSetting
            fragment.styleConfig = styleConfig
            fragment.paymeDelegate = paymeDelegate
            return fragment
        }
    }
}
