package com.zenvevan.payme.core.activities.authorization.qr.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.qr.PMMethodQrActivity
import com.zenvevan.payme.core.adapters.PMSimpleImageAdapter
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.dpToPx
import com.zenvevan.payme.core.util.extension.toBitmap
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.core.util.extension.unixToDateString
import com.zenvevan.payme.databinding.PmFragmentMqrProcessBinding

/**
 * Shows the QR code of a pending QR charge (processor_response.qr, a PNG data URI), its expiry and
 * the wallets that can pay it, and polls the charge every 10 seconds until it leaves the PENDING
 * state.
 */
class PMMQrProcessFragment : Fragment() {

    companion object {
        /**
         * Fields are assigned directly instead of through arguments, like the other process steps.
         */
        fun newInstance(
            sessionToken: String,
            merchantCode: String,
            chargesResponse: ChargesPostResponse,
            styleConfig: PMStyleConfig,
            methodTemplate: MethodTemplate,
            paymeDelegate: PaymeClientDelegate? = null
        ): PMMQrProcessFragment {
            val fragment = PMMQrProcessFragment()
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.chargesResponse = chargesResponse
            fragment.styleConfig = styleConfig
            fragment.methodTemplate = methodTemplate
            fragment.paymeDelegate = paymeDelegate
            return fragment
        }
    }

    private lateinit var binding: PmFragmentMqrProcessBinding

    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    internal lateinit var chargesResponse: ChargesPostResponse
    private lateinit var styleConfig: PMStyleConfig
    private lateinit var methodTemplate: MethodTemplate
    private var paymeDelegate: PaymeClientDelegate? = null
    private lateinit var loadingDialog: PMLoadingDialog

    internal var stopConsultRecurrent = false

    override fun onPause() {
        super.onPause()
        PMUtil.hideKeyBoard(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending delayed queries and late callbacks stop instead of touching a destroyed fragment.
        this.stopConsultRecurrent = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PmFragmentMqrProcessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.loadingDialog = PMLoadingDialog(requireActivity())
        buildBodyView()
        buildFooterView()
        consultTransaction()
    }

    private fun buildBodyView() {
        binding.labelAmount.text = styleConfig.amountWithStyle

        chargesResponse.transaction?.processorResponse?.asJsonObject?.get("qr")?.asString?.toBitmap()?.let {
            binding.imageQrGenerated.setImageBitmap(it)
        }

        binding.labelQrExpired.text = resources.getString(
            R.string.payme_pefectivo_cip_expired,
            chargesResponse.transaction?.expirationTime?.unixTime?.unixToDateString() ?: ""
        )

        binding.collectionWalletEntities.adapter = PMSimpleImageAdapter(
            requireActivity(), methodTemplate.getListImagesWallet(), 50.dpToPx(requireContext())
        )
        binding.collectionWalletEntities.layoutManager = GridLayoutManager(requireContext(), 5)
    }

    private fun buildFooterView() {
        PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
            activity?.runOnUiThread {
                if (bitmap != null) {
                    binding.imageProviderLogo.setImageBitmap(bitmap)
                } else {
                    binding.imageProviderLogo.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.payme_logo))
                }
            }
        }

        binding.btnTakeCapture.bgColorEnable = styleConfig.buttonColor.toColor()
        binding.btnTakeCapture.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnTakeCapture.setOnClickListener { PMUtil.takeScreenshotAndSave(requireActivity()) }

        binding.btnCloseSDK.bgColorEnable = styleConfig.buttonColor.toColor()
        binding.btnCloseSDK.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnCloseSDK.setOnClickListener { closeSDK() }
    }

    /**
     * Queries the charge after 10 seconds; a PENDING state or an error schedules the next query.
     */
    internal fun consultTransaction() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (stopConsultRecurrent) return@postDelayed
            ChargesRepository(requireContext(), sessionToken).consultTransaction(object : INChargesCallback.CallbackGet {
                override fun onSuccess(response: ChargesGetResponse) {
                    if (stopConsultRecurrent) return
                    processConsulTransactionSuccess(response)
                }

                override fun onError(errorCode: String, errorDetail: String) {
                    if (stopConsultRecurrent) return
                    consultTransaction()
                }
            }, merchantCode, chargesResponse.merchantOperationNumber, chargesResponse.transaction!!.transactionID)
        }, 10 * 1000L)
    }

    internal fun processConsulTransactionSuccess(response: ChargesGetResponse) {
        if (response.operation?.transactions?.first()?.state == PMTransactionState.PENDING.value) {
            consultTransaction()
            return
        }
        val paymeCommerceResponse = PMUtil.generateChargesResponse(requireContext(), response)
        val activity = requireActivity() as? PMMethodQrActivity
        if (paymeCommerceResponse.result?.state == PMTransactionState.AUTHORIZED.value) {
            loadingDialog.showLoading()
            loadingDialog.showAnimation { activity?.showResultScreen(paymeCommerceResponse) }
        } else {
            activity?.showResultScreen(paymeCommerceResponse)
        }
    }

    /**
     * Leaves checkout with the pending charge, as the PagoEfectivo process step does.
     */
    private fun closeSDK() {
        val responses = PAYMEChargesResponse(
            chargesResponse.success.toBoolean(),
            chargesResponse.meta.status.code,
            chargesResponse.meta.status.messages.first().value ?: ""
        )
        chargesResponse.transaction?.let {
            responses.result = PMUtil.generateResultForCommerce(chargesResponse.merchantOperationNumber, it)
        }
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("com.zenvevan.payme.CLOSE_ACTIVITY"))
        activity?.finish()
        activity?.overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
        paymeDelegate?.onPaymeEvents(PaymeEvent.CLOSE_PAYME)
        paymeDelegate?.onRespondsPayme(responses)
    }
}
