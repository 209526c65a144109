/*
 * Shows the charge amount, the provider logo and a styled pay button, and sends a charges
 * authorization for the PAGO_EFECTIVO method when the button is pressed. newInstance stores the
 * session, request, settings, style and delegate on the instance. onViewCreated creates the
 * loading dialog and fills the footer views. A button press runs startAuthorization, which calls
 * ChargesRepository. Its callback hides the loading dialog and hands the response to the host
 * PMMethodPEfectivoActivity, which either moves on to the process fragment or shows the result
 * screen.
 */
package com.zenvevan.payme.core.activities.authorization.pefectivo.fragments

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
import com.zenvevan.payme.core.activities.authorization.pefectivo.PMMethodPEfectivoActivity
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.request.ChargesPaymentMethodREQ
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.request.methods.ChargesMethodBase
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmFragmentMpefectivoIntroBinding

class PMMPEfectivoIntroFragment : Fragment() {

  companion object {
    /**
     * Assigns the values straight onto the instance's properties rather than into an arguments
     * Bundle, so this is the only way the lateinit fields read by buildFooterView and
     * startAuthorization get set.
     */
    fun newInstance(
      sessionToken: String,
      merchantCode: String,
      chargesRequest: ChargesRequest,
      paymeSetting: PAYMESettingData?,
      styleConfig: PMStyleConfig,
      paymeDelegate: PaymeClientDelegate? = null
    ): PMMPEfectivoIntroFragment {
      return PMMPEfectivoIntroFragment().apply {
        this.sessionToken = sessionToken
        this.merchantCode = merchantCode
        this.chargesRequest = chargesRequest
        this.paymeSetting = paymeSetting
        this.styleConfig = styleConfig
        this.paymeDelegate = paymeDelegate
      }
    }
  }

  private lateinit var binding: PmFragmentMpefectivoIntroBinding

  private lateinit var sessionToken: String
  private lateinit var merchantCode: String
  private lateinit var chargesRequest: ChargesRequest
  private var paymeSetting: PAYMESettingData? = null
  private var paymeDelegate: PaymeClientDelegate? = null
  private lateinit var styleConfig: PMStyleConfig

  /**
   * The one method code used both for the pay-button event and for the request's paymentMethod.
   */
  private var paymentMethod: PMPaymentMethod = PMPaymentMethod.PAGO_EFECTIVO

  private lateinit var loadingDialog: PMLoadingDialog

  override fun onPause() {
    super.onPause()
    PMUtil.hideKeyBoard(requireActivity())
  }

  override fun onDestroy() {
    super.onDestroy()
    PMUtil.hideKeyBoard(requireActivity())
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = PmFragmentMpefectivoIntroBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initializeFragment()
  }

  private fun initializeFragment() {
    // Created before buildFooterView wires the button, so startAuthorization can always show and
    // hide this dialog.
    loadingDialog = PMLoadingDialog(requireActivity())
    buildFooterView()
  }

  private fun buildFooterView() {

    // The loader's callback may run off the main thread, so view updates go through runOnUiThread;
    // if the fragment has no activity by then, the update is skipped, and a null bitmap falls back
    // to the bundled payme_logo drawable.
    PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
      activity?.runOnUiThread {
        if (bitmap != null) {
          binding.imageProviderLogo.setImageBitmap(bitmap)
        } else {
          binding.imageProviderLogo.setImageDrawable(
            AppCompatResources
              .getDrawable(requireContext(), R.drawable.payme_logo)
          )
        }
      }
    }

    binding.labelAmount.text = styleConfig.amountWithStyle

    binding.btnPay.bgColorEnable = styleConfig.buttonColor.toColor()
    binding.btnPay.textColor = styleConfig.buttonTextColor.toColor()
    binding.btnPay.setOnClickListener {
      startAuthorization()
    }
  }

  private fun processAuthorizationSuccess(response: ChargesPostResponse) {
    // The network callback can arrive after the fragment is detached, where requireActivity would
    // throw, so nothing happens in that case.
    if (!isAdded) return

    // Only a success string that String.toBoolean reads as true, with a transaction in the PENDING
    // state, leads to the process fragment. For example, success "true" with any other state still
    // goes to the result screen, carrying success true and the first meta message.
    if (response.success.toBoolean() &&
      response.transaction?.state == PMTransactionState.PENDING.value
    ) {
      (requireActivity() as? PMMethodPEfectivoActivity)?.nextProgress(
        PMPefectivoProcessFragment.newInstance(
          sessionToken,
          merchantCode, response, styleConfig, paymeDelegate
        )
      )
    } else {
      (requireActivity() as? PMMethodPEfectivoActivity)?.showResultScreen(
        PAYMEChargesResponse(
          response.success.toBoolean(),
          response.meta.status.code,
          response.meta.status.messages.first().value ?: ""
        )
      )
    }
  }

  private fun processAuthorizationError(errorCode: String, errorDetail: String) {
    if (!isAdded) return

    // For example, errorCode "500" and errorDetail "timeout" give "500 - timeout", which is passed
    // to the internal-error code's getMessage.
    val message = "$errorCode - $errorDetail"

    (requireActivity() as? PMMethodPEfectivoActivity)?.showResultScreen(
      PAYMEChargesResponse(
        success = false,
        resultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
        resultMessage =PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(requireContext(), message)
      )
    )
  }

  private fun startAuthorization() {
    // Unhooks the button first so a second tap cannot send a second authorization; nothing here
    // attaches it again.
    binding.btnPay.setOnClickListener(null)
    paymeDelegate?.onPaymeEvents(PaymeEvent.PRESS_PAY_BUTTON(paymentMethod.code))
    loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))
    // Writes the method onto the shared request object just before sending it; if paymeSetting is
    // null, the notification URL passed to ChargesMethodBase is null.
    chargesRequest.paymentMethod = ChargesPaymentMethodREQ(
      paymentMethod.code,
      ChargesMethodBase(paymeSetting?.urlNotification)
    )
    ChargesRepository(
      requireContext(),
      sessionToken
    ).authorizeTransaction(
      object : INChargesCallback.CallbackPost {
        // Both callback paths close the loading dialog before routing, so it never stays open over
        // the next screen.
        override fun onSuccess(response: ChargesPostResponse) {
          loadingDialog.hideLoading()
          processAuthorizationSuccess(response)
        }

        override fun onError(errorCode: String, errorDetail: String) {
          loadingDialog.hideLoading()
          processAuthorizationError(errorCode, errorDetail)
        }
      },
      chargesRequest
    )
  }
}
