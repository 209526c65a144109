/*
 * Shows the QR payment intro screen and sends the charge authorization when the user taps pay.
 * newInstance fills the fields before the fragment is shown. onViewCreated then lays out a
 * five-column grid of wallet logos sized from the measured width, and sets up the footer with the
 * logo, amount and pay button. Tapping pay sets the QR method on the shared ChargesRequest and
 * calls ChargesRepository. The asynchronous reply goes either to PMMQrProcessFragment (for a
 * pending transaction) or to the host activity's result screen.
 */
package com.zenvevan.payme.core.activities.authorization.qr.fragments

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.qr.PMMethodQrActivity
import com.zenvevan.payme.core.adapters.PMSimpleImageAdapter
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.request.ChargesPaymentMethodREQ
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.request.methods.ChargesMethodBase
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.dpToPx
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmFragmentMqrIntroBinding

class PMMQrIntroFragment : Fragment() {

    // ==================== Members ====================

    private val paymentMethod: PMPaymentMethod = PMPaymentMethod.QR
    /**
     * Supplies the wallet logo list for the grid and is passed on unchanged to the QR process
     * fragment.
     */
    private lateinit var methodTemplate: MethodTemplate
    private lateinit var binding: PmFragmentMqrIntroBinding
    private lateinit var loadingDialog: PMLoadingDialog
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var chargesRequest: ChargesRequest
    /**
     * Nullable, so the charge is sent with a null notification URL when no setting was given.
     */
    private var paymeSetting: PAYMESettingData? = null
    /**
     * Starts at 50, but calculateItemSize overwrites it with a pixel value before the adapter
     * reads it, so this default is never used for sizing.
     */
    private var collectionItemSize = 50
    private lateinit var styleConfig: PMStyleConfig
    /**
     * Optional listener. It gets the pay-button event and is passed on to the next fragment.
     */
    private var paymeDelegate: PaymeClientDelegate? = null

    // ==================== Fragment Lifecycle Override ====================

    override fun onPause() {
        super.onPause()
        // Hides the keyboard on pause and again on destroy, so it doesn't stay open after leaving
        // this step.
        PMUtil.hideKeyBoard(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        PMUtil.hideKeyBoard(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PmFragmentMqrIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ==================== Initialize ====================

        initializeFragment()
    }

    // ==================== Initialize Methods ====================

    private fun initializeFragment() {
        // Must be created before buildFooterView, whose pay-button click calls startAuthorization,
        // which uses this dialog.
        loadingDialog = PMLoadingDialog(requireActivity())
        buildBodyView()
        buildFooterView()
    }

    // ==================== Build Methods ====================

    private fun buildBodyView() {

        // The grid is configured only after layout, because its width is zero before the first
        // measure and calculateItemSize depends on it.
        binding.collectionWalletEntities.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                // Sizes the items before the adapter is built, because the adapter takes
                // collectionItemSize at construction.
                calculateItemSize()

                binding.collectionWalletEntities.adapter =
                    PMSimpleImageAdapter(
                        requireActivity(),
                        methodTemplate.getListImagesWallet(),
                        collectionItemSize
                    )

                binding.collectionWalletEntities.layoutManager =
                    GridLayoutManager(requireContext(), 5, GridLayoutManager.VERTICAL, false)

                binding.collectionWalletEntities.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Each side gets 12dp, so neighbouring items end up 24dp apart.
                        val margin = 12.dpToPx(requireContext())
                        outRect.left = margin
                        outRect.right = margin
                        outRect.top = margin
                        outRect.bottom = margin
                    }
                })

                // Removing the listener makes this setup run once; without it, every later layout
                // pass would create a new adapter and stack another item decoration.
                binding.collectionWalletEntities.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun calculateItemSize() {
        val maxSize = 50.dpToPx(requireContext())
        val spacingPx = 10.dpToPx(requireContext())
        val availableWidth = binding.collectionWalletEntities.width
        // Each of the 5 columns gets the width divided by five minus 10dp, capped at 50dp. For
        // example, at density 2.0 a 1000px width gives min(100, 200 - 20) = 100, while a 400px
        // width gives min(100, 80 - 20) = 60.
        collectionItemSize = minOf(maxSize, (availableWidth / 5) - spacingPx)
    }

    private fun buildFooterView() {

        // The image may arrive off the main thread, so the view is updated through runOnUiThread.
        // If the activity is already gone, the update is skipped.
        PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
            activity?.runOnUiThread {
                if (bitmap != null) {
                    binding.imageProviderLogo.setImageBitmap(bitmap)
                } else {
                    // A null bitmap means loading failed, so the bundled logo is shown instead.
                    binding.imageProviderLogo.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.payme_logo))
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

    // ==================== Process Response Methods ====================

    private fun processAuthorizationSuccess(response: ChargesPostResponse) {
        // The reply arrives asynchronously, and the fragment may have been removed by then.
        // requireActivity and requireContext would throw in that case, so the reply is dropped.
        if (!isAdded) return

        // Only a successful charge whose transaction is pending moves to the QR process step. A
        // failure, or any other state, goes straight to the result screen.
        if (response.success.toBoolean() && response.transaction?.state == PMTransactionState.PENDING.value) {
            val fragment = PMMQrProcessFragment.newInstance(sessionToken, merchantCode, response, styleConfig, methodTemplate, paymeDelegate)
            (requireActivity() as? PMMethodQrActivity)?.nextProgress(fragment)

        } else {
            // Builds the result from the server's status code and its first message, using an
            // empty string when that message value is null.
            val paymeChargesResponse = PAYMEChargesResponse(
                response.success.toBoolean(),
                response.meta.status.code,
                response.meta.status.messages.first().value ?: ""
            )
            (requireActivity() as? PMMethodQrActivity)?.showResultScreen(paymeChargesResponse)
        }
    }

    private fun processAuthorizationError(errorCode: String, errorDetail: String) {
        if (!isAdded) return
        // Any transport or repository error is reported as the internal-error result code, with a
        // "code - detail" text such as "500 - timeout" placed into its message.
        val paymeChargesResponse = PAYMEChargesResponse(
            false,
            PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
            PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(requireContext(), "$errorCode - $errorDetail")
        )
        (requireActivity() as? PMMethodQrActivity)?.showResultScreen(paymeChargesResponse)
    }

    // ==================== Authorization Transaction Method ====================

    private fun startAuthorization() {
        // Clearing the listener stops repeated taps from sending a second authorization while this
        // one is in flight; nothing in this class sets it again.
        binding.btnPay.setOnClickListener(null)
        // The delegate hears about the tap before the request is built or sent.
        paymeDelegate?.onPaymeEvents(PaymeEvent.PRESS_PAY_BUTTON(paymentMethod.code))
        loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))
        // Writes into the ChargesRequest passed to newInstance, so whoever shares that object sees
        // the QR method and notification URL too.
        chargesRequest.paymentMethod = ChargesPaymentMethodREQ(paymentMethod.code, ChargesMethodBase(paymeSetting?.urlNotification))
        val requestCallback = object : INChargesCallback.CallbackPost {

            override fun onSuccess(response: ChargesPostResponse) {
                // The loading dialog is hidden before routing on both paths, so it doesn't stay
                // over the next screen.
                loadingDialog.hideLoading()
                processAuthorizationSuccess(response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                loadingDialog.hideLoading()
                processAuthorizationError(errorCode, errorDetail)
            }
        }

        // A new repository is built for each call with the session token, and the callback above
        // receives its single success or error reply.
        ChargesRepository(requireContext(), sessionToken).authorizeTransaction(requestCallback, chargesRequest)
    }

    // ==================== Companion ====================

    companion object {

        /**
         * This is the only place the lateinit fields are set. The system does not recreate this
         * fragment, since its host activity rebuilds the body instead of restoring saved fragments.
         */
        fun newInstance(
            sessionToken: String,
            merchantCode: String,
            chargesRequest: ChargesRequest,
            paymeSetting: PAYMESettingData?,
            styleConfig: PMStyleConfig,
            methodTemplate: MethodTemplate,
            paymeDelegate: PaymeClientDelegate? = null
        ): PMMQrIntroFragment {
            val fragment = PMMQrIntroFragment()
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.chargesRequest = chargesRequest
            fragment.paymeSetting = paymeSetting
            fragment.styleConfig = styleConfig
            fragment.methodTemplate = methodTemplate
            fragment.paymeDelegate = paymeDelegate
            return fragment
        }
    }
}
