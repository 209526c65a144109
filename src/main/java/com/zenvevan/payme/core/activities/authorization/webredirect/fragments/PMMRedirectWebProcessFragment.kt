/*
 * Loads a continue URL into a WebView for a redirect payment method, waits for the page to
 * navigate back to the configured main URL, then polls the charges backend until the transaction
 * is no longer pending or the attempt limit is reached. A local string state moves LOADING to
 * IN_PROCESSING after the first page finishes, to FINISHED when a navigation targets the main URL,
 * and to CLOSED when that page finishes, which starts polling. Every polling attempt, whether it
 * retries on an error or on a pending result, counts against the shared counterConsultOperation.
 * Final results go to the hosting PMMethodRedirectWebActivity through showResultScreen.
 */
package com.zenvevan.payme.core.activities.authorization.webredirect.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.zenvevan.payme.R
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.core.activities.authorization.webredirect.PMMethodRedirectWebActivity
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.util.PMConstants
import com.zenvevan.payme.core.util.PMGlobalConfiguration
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.databinding.PmFragmentMredirectwebProcessBinding

class PMMRedirectWebProcessFragment : Fragment() {

    // BINDING al LAYOUT XML
    internal lateinit var binding: PmFragmentMredirectwebProcessBinding

    // PROGRESS BAR LOADING
    internal lateinit var loadingDialog: PMLoadingDialog

    // CONTADOR DE CONSULTAS
    internal var counterConsultOperation = 0

    // CONSULT TRANSACTION
    private lateinit var sessionToken: String
    /**
     * These three identify the transaction sent to ChargesRepository.consultTransaction on every
     * poll, while sessionToken is used to build each repository.
     */
    private lateinit var merchantCode: String
    private lateinit var merchantOperationNumber: String
    private lateinit var transactionID: String

    // CONTINUE URL
    private lateinit var continueURL: String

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

        binding = PmFragmentMredirectwebProcessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.initializeFragment()
    }

    private fun initializeFragment() {
        this.loadingDialog = PMLoadingDialog(requireActivity())
        this.buildFragmentView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildFragmentView() {

        this.loadingDialog = PMLoadingDialog(requireActivity())

        // Web flow state: LOADING -> IN_PROCESSING -> FINISHED -> CLOSED
        var webState = "LOADING"

        // The page shown in the WebView runs with JavaScript and DOM storage enabled.
        binding.webProcessor.settings.javaScriptEnabled = true
        binding.webProcessor.settings.domStorageEnabled = true
        binding.webProcessor.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // In FINISHED or CLOSED both views stay hidden, so the loading dialog is the only
                // visible element while the transaction is checked.
                if (webState != "FINISHED" && webState != "CLOSED") {
                    binding.webProcessor.isHidden(true)
                    binding.loadingWebView.isHidden(false)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (webState != "FINISHED" && webState != "CLOSED") {
                    binding.webProcessor.isHidden(false)
                    binding.loadingWebView.isHidden(true)
                }

                // The first finished page moves LOADING to IN_PROCESSING, so main URL detection
                // only applies after the initial page has loaded. FINISHED becomes CLOSED only
                // once, so only one polling chain is started.
                when (webState) {
                    "LOADING" -> {
                        webState = "IN_PROCESSING"
                    }

                    "FINISHED" -> {
                        webState = "CLOSED"
                        this@PMMRedirectWebProcessFragment.loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))
                        this@PMMRedirectWebProcessFragment.consultTransaction()
                    }
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {

                when (webState) {
                    "IN_PROCESSING" -> {
                        // This is a substring match, so any URL that contains mainURL matches, for
                        // example one carrying it inside a query parameter. The method still
                        // returns false here, so the navigation loads and its onPageFinished
                        // triggers polling.
                        if (request?.url != null && request.url.toString().contains(PMGlobalConfiguration.mainURL)) {
                            webState = "FINISHED"
                            binding.webProcessor.isHidden(true)
                            binding.loadingWebView.isHidden(true)
                            this@PMMRedirectWebProcessFragment.loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))
                        }
                    }
                }

                // Once CLOSED, every further navigation is stopped and reported as handled, so the
                // WebView stays where it is.
                when (webState) {
                    "CLOSED" -> {
                        view?.stopLoading()
                        return true
                    }
                }

                return false
            }
        }

        binding.webProcessor.loadUrl(this.continueURL)
    }

    internal fun consultTransaction() {

        // Each call schedules a single attempt 5000 ms later on the main thread. A retry calls
        // this method again, so attempts are spaced five seconds apart. The isAdded check ends the
        // chain if the fragment has been detached in the meantime.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!this@PMMRedirectWebProcessFragment.isAdded) return@postDelayed
            // The counter is incremented before the request. With a limit of 3, errors on attempts
            // 1 and 2 retry, and an error on attempt 3 is reported.
            this@PMMRedirectWebProcessFragment.counterConsultOperation++

            val repository =
                ChargesRepository(this@PMMRedirectWebProcessFragment.requireContext(), this@PMMRedirectWebProcessFragment.sessionToken)
            val callback = object : INChargesCallback.CallbackGet {

                override fun onSuccess(response: ChargesGetResponse) {
                    this@PMMRedirectWebProcessFragment.processConsulTransactionSuccess(response)
                }

                override fun onError(errorCode: String, errorDetail: String) {

                    // The check is for equality on a counter shared with pending retries, so a mix
                    // of pending results and errors counts toward the same limit.
                    if (this@PMMRedirectWebProcessFragment.counterConsultOperation == PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT) {
                        this@PMMRedirectWebProcessFragment.processConsulTransactionError(
                            errorCode,
                            errorDetail
                        )
                    } else {
                        this@PMMRedirectWebProcessFragment.consultTransaction()
                    }
                }
            }

            repository.consultTransaction(
                callback,
                this@PMMRedirectWebProcessFragment.merchantCode,
                this@PMMRedirectWebProcessFragment.merchantOperationNumber,
                this@PMMRedirectWebProcessFragment.transactionID
            )

        }, 5000)
    }

    // PROCESS CONSULT TRANSACTION SUCCESS
    internal fun processConsulTransactionSuccess(response: ChargesGetResponse) {
        // Only the state of the last transaction in the operation decides whether to keep polling.
        val transactionState =
            response.operation?.transactions?.last()?.state

        // A pending state with attempts left polls again. A pending state at the limit falls
        // through and shows whatever result generateChargesResponse builds.
        if (transactionState == PMTransactionState.PENDING.value && this.counterConsultOperation < PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT) {
            this.consultTransaction()
        } else {
            val responseCharge = PMUtil.generateChargesResponse(requireContext(), response)
            when (responseCharge.result?.state) {
                // A canceled charge closes the activity with a slide-back transition and shows no
                // result screen.
                PMTransactionState.CANCELED.value -> {
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)
                }

                PMTransactionState.AUTHORIZED.value -> {
                    // An authorized charge plays the dialog's animation first and shows the result
                    // screen in its completion block.
                    loadingDialog.showAnimation {
                        (requireActivity() as? PMMethodRedirectWebActivity)?.showResultScreen(responseCharge)
                    }
                }

                else -> {
                    // Any other state, including a pending one at the limit, hides the dialog and
                    // shows the result straight away.
                    loadingDialog.hideLoading()
                    (requireActivity() as? PMMethodRedirectWebActivity)?.showResultScreen(responseCharge)
                }
            }
        }
    }

    // PROCESS CONSULT TRANSACTION ERROR
    internal fun processConsulTransactionError(errorCode: String, errorDetail: String) {
        // For example, code "E01" with detail "timeout" becomes "E01 - timeout", which is passed
        // into the internal error message.
        val errorDescription = "$errorCode - $errorDetail"

        // The dialog shown since the FINISHED transition is hidden before a failed response
        // carrying the internal error code is handed to the activity.
        this.loadingDialog.hideLoading()

        (requireActivity() as? PMMethodRedirectWebActivity)?.showResultScreen(
            PAYMEChargesResponse(
                false,
                PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(
                    requireContext(),
                    errorDescription
                )
            )
        )
    }

    companion object {
        fun newInstance(
            sessionToken: String,
            merchantCode: String,
            merchantOperationNumber: String,
            transactionID: String,
            continueURL: String
        ): PMMRedirectWebProcessFragment {

            // This is the only place where the lateinit fields are assigned. A fragment created
            // any other way fails with UninitializedPropertyAccessException when buildFragmentView
            // reads continueURL.
            val fragment = PMMRedirectWebProcessFragment()
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.merchantOperationNumber = merchantOperationNumber
            fragment.transactionID = transactionID
            fragment.continueURL = continueURL

            return fragment
        }
    }

}
