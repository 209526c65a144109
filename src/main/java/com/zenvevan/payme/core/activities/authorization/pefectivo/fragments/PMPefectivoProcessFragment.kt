/*
 * Shows the pending cash-payment screen for a charge that has already been created and polls the
 * charge's status until it leaves the pending state. The screen shows the CIP code, its expiry,
 * switchable instructions, the amount and the provider logo, and has a close button. newInstance
 * fills the lateinit inputs, and onViewCreated builds the views, then starts a chain of delayed
 * queries on the main looper. A pending result, or an error, schedules the next query. Any other
 * state is turned into a commerce response and passed to the host activity. The shared
 * stopConsultRecurrent flag, set in onDestroy, turns every queued step into a no-op.
 */
package com.zenvevan.payme.core.activities.authorization.pefectivo.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.pefectivo.PMMethodPEfectivoActivity
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.core.util.extension.unixToDateString
import com.zenvevan.payme.databinding.PmFragmentMpefectivoProcessBinding

class PMPefectivoProcessFragment : Fragment() {

    companion object {
        /**
         * Fields are assigned directly instead of through arguments, so the host activity rebuilds
         * the body instead of letting the system restore this fragment.
         */
        fun newInstance(
            sessionToken: String,
            merchantCode: String,
            chargesResponse: ChargesPostResponse,
            styleConfig: PMStyleConfig,
            paymeDelegate: PaymeClientDelegate? = null
        ): PMPefectivoProcessFragment {
            // Every lateinit input except binding, paymentMethod and loadingDialog is set only
            // here. A fragment built any other way throws UninitializedPropertyAccessException as
            // soon as onViewCreated reads these fields.
            val myFragment = PMPefectivoProcessFragment()
            myFragment.sessionToken = sessionToken
            myFragment.merchantCode = merchantCode
            myFragment.chargesResponse = chargesResponse
            myFragment.styleConfig = styleConfig
            myFragment.paymeDelegate = paymeDelegate
            return myFragment
        }
    }

    private lateinit var binding: PmFragmentMpefectivoProcessBinding

    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var chargesResponse: ChargesPostResponse
    private lateinit var styleConfig: PMStyleConfig
    private lateinit var paymentMethod: PMPaymentMethod
    private var paymeDelegate: PaymeClientDelegate? = null
    private lateinit var loadingDialog: PMLoadingDialog

    /**
     * This flag is checked before each query, in both callbacks and before the result step. Once
     * it is true, the polling chain ends at its next step. It is internal, so other code in the
     * module can also stop polling.
     */
    internal var stopConsultRecurrent = false

    init {
        paymentMethod = PMPaymentMethod.PAGO_EFECTIVO
    }

    // LIFE CYCLE FRAGMENT

    override fun onPause() {
        super.onPause()
        PMUtil.hideKeyBoard(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        PMUtil.hideKeyBoard(requireActivity())
        // Runnables already queued on the main looper still run after destroy. This flag makes
        // them return before they call requireContext, which would throw on a detached fragment.
        this.stopConsultRecurrent = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PmFragmentMpefectivoProcessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeFragment()
    }

    // MARK: xml elements

    private fun initializeFragment() {
        // The dialog must exist before polling starts, because processConsulTransactionSuccess
        // calls showLoading and showAnimation on it.
        this.loadingDialog = PMLoadingDialog(requireActivity())
        this.buildFooterView()
        this.buildBodyView()
        // The first status query runs 10 seconds after the view is created, not right away.
        this.consultTransaction()
    }

    // MARK: - BODY VIEW

    private fun buildBodyView() {

        // CIP LABEL

        chargesResponse.transaction?.processorResponse?.asJsonObject?.let {
            // A missing "cip" key fails here because get() returns null.
            binding.labelCip.text = it.get("cip").asString
        }
        // The CIP text is tinted with the merchant's button color. If the processor response is
        // missing, the label keeps its layout text.
        binding.labelCip.setTextColor(styleConfig.buttonColor.toColor())

        // COPY IMAGE BUTTON

        binding.btnCopyCIP.setOnClickListener { this.copyCIP() }
        binding.btnCopyCIP.setColorFilter(styleConfig.buttonColor.toColor())

        // CIP EXPIRED

        binding.labelCipExpired.text = resources.getString(
            R.string.payme_pefectivo_cip_expired,
            chargesResponse.transaction?.expirationTime?.unixTime?.unixToDateString() ?: ""
        )

        // SEGMENTED CONTROL

        binding.segmentedInstructions.setOnCheckedChangeListener(changeSegmented)
    }

    private fun buildFooterView() {

        // IMAGE PROVIDER LOGO

        PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
            activity?.runOnUiThread {
                // A null bitmap from the loader falls back to the bundled logo. The callback goes
                // through runOnUiThread so that views are touched only on the main thread. If the
                // activity is already gone, the result is dropped.
                if (bitmap !== null) {
                    binding.imageProviderLogo.setImageBitmap(bitmap)

                } else {
                    binding.imageProviderLogo.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.payme_logo
                        )
                    )
                }
            }
        }

        // AMOUNTS LABELS

        binding.labelAmount.text = styleConfig.amountWithStyle

        // BUTTON CANCEL VIEW

        binding.btnCloseSDK.bgColorEnable = styleConfig.buttonColor.toColor()
        binding.btnCloseSDK.textColor = styleConfig.buttonTextColor.toColor()
        // The close button reports the original charge response, not the last polled status.
        binding.btnCloseSDK.setOnClickListener { closeSDK() }
    }

    // MARK: - Consult transaction

    internal fun consultTransaction() {

        val mainLooper = Looper.getMainLooper()
        // The delay is 10 * 1000 = 10000 ms, and postDelayed needs it as a Long.
        val delay = 10 * 1000
        val runnable = Runnable {
            if (stopConsultRecurrent) return@Runnable
            // A new repository is built for each query, using the current session token.
            val repository = ChargesRepository(
                requireContext(),
                sessionToken
            )
            val callback = object : INChargesCallback.CallbackGet {
                override fun onSuccess(response: ChargesGetResponse) {
                    if (stopConsultRecurrent) return
                    processConsulTransactionSuccess(response)
                }

                override fun onError(errorCode: String, errorDetail: String) {
                    if (stopConsultRecurrent) return
                    // An error never ends polling. It just schedules another query 10 seconds
                    // later, so a lasting failure retries with no limit until the flag is set.
                    consultTransaction()
                }
            }

            // This needs chargesResponse.transaction to be non-null, or the !! throws inside the
            // posted runnable.
            repository.consultTransaction(callback, merchantCode, chargesResponse.merchantOperationNumber, chargesResponse.transaction!!.transactionID)
        }

        Handler(mainLooper).postDelayed(runnable, delay.toLong())
    }

    internal fun processConsulTransactionSuccess(response: ChargesGetResponse) {

        // Only the first transaction's state is read. A null operation or list gives a null state,
        // which is not the pending value, so it ends polling.
        val state = response.operation?.transactions?.first()?.state

        if (state == PMTransactionState.PENDING.value) {
            // Still pending, so this recursion queues the next 10-second check. Each call adds
            // exactly one new delayed runnable.
            consultTransaction()
        } else {

            // The loading dialog stays up for the 2000 ms delay before the result is built.
            loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))

            val looper = Looper.getMainLooper()

            val runnable = Runnable {

                if (stopConsultRecurrent) return@Runnable
                val paymeCommerceResponse = PMUtil.generateChargesResponse(requireContext(), response)

                // An authorized result plays the dialog's animation first and shows the result
                // screen in its completion block. Any other non-pending state shows the result at
                // once.
                if (paymeCommerceResponse.result?.state == PMTransactionState.AUTHORIZED.value) {
                    loadingDialog.showAnimation {
                        // The safe cast means a host that is not PMMethodPEfectivoActivity
                        // silently gets no result screen.
                        val activity = requireActivity() as? PMMethodPEfectivoActivity
                        activity?.showResultScreen(paymeCommerceResponse)
                    }
                } else {
                    val activity = requireActivity() as? PMMethodPEfectivoActivity
                    activity?.showResultScreen(paymeCommerceResponse)
                }
            }

            Handler(looper).postDelayed(runnable, 2000)
        }
    }

    // MARK: - Change segmented value

    private val changeSegmented : RadioGroup.OnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->

        if(group == binding.segmentedInstructions) {
            // Only the two known radio ids change the text. Any other id leaves the current
            // instructions as they are.
            if(checkedId == R.id.rbInstructionsBank) {
                binding.labelInstructions.text = resources.getString(R.string.payme_pefectivo_instructions_bank_body)
            } else if (checkedId == R.id.rbInstructionsAgent) {
                binding.labelInstructions.text = resources.getString(R.string.payme_pefectivo_instructions_agent_body)
            }

        }
    }

    // MARK: - Copy cip code

    private  fun copyCIP() {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This copies whatever the label currently shows, which is either the CIP from the
        // processor response or the layout's default text.
        val clip = ClipData.newPlainText("CIP", binding.labelCip.text)
        clipboard.setPrimaryClip(clip)
        // The toast confirms the copy.
        PMUtil.showToast(requireContext(), resources.getString(R.string.payme_cip_copied))
    }

    // MARK: actionbtn close

    private fun closeSDK() {
        // success is parsed with toBoolean, so only "true" in any letter case gives true. The
        // first status message is used, with an empty string as a fallback when its value is null.
        val responses = PAYMEChargesResponse(
            chargesResponse.success.toBoolean(),
            chargesResponse.meta.status.code,
            chargesResponse.meta.status.messages.first().value ?: ""
        )

        // The result is attached only when the charge has a transaction. Otherwise the delegate
        // receives just the success flag, code and message.
        if (chargesResponse.transaction != null) {
            responses.result = PMUtil.generateResultForCommerce(
                chargesResponse.merchantOperationNumber,
                chargesResponse.transaction!!
            )
        }

        // Any receiver registered in this process for this action is told to close, before this
        // activity finishes.
        val intent = Intent("com.zenvevan.payme.CLOSE_ACTIVITY")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        activity?.finish()
        activity?.overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
        // The delegate gets the close event before the response object, in this order.
        paymeDelegate?.onPaymeEvents(PaymeEvent.CLOSE_PAYME)
        paymeDelegate?.onRespondsPayme(responses)
    }
}
