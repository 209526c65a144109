/*
 * Collects a new card's number, expiry, CVV, holder names and email, or only the expiry and CVV
 * for a card stored in a wallet, and drives the payment through authorization, optional 3-D Secure
 * authentication and status polling. Text watchers copy each input into the card preview and
 * re-run validation, which sets the pay button's label, its tag ("0" continue, "1" pay) and its
 * enabled state. If installments exist for a typed card, the first press slides to an installments
 * panel and the second press pays. A pending authorization fetches 3DS data on a worker thread
 * before authentication, and errors fall back to polling every 5 seconds. An authorized result may
 * tokenize and save the card before the host activity shows the result screen.
 */
package com.zenvevan.payme.core.activities.authorization.card.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment

import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.PaymeEnvironment
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.card.PMMethodCardActivity
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.enums.PMButtonType
import com.zenvevan.payme.core.enums.PMInputID
import com.zenvevan.payme.core.enums.PMInputType
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.enums.PMTransactionState
import com.zenvevan.payme.core.model.charges.request.ChargesCardHolder
import com.zenvevan.payme.core.model.charges.request.ChargesPaymentMethodREQ
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.charges.request.methods.ChargesMethodCard
import com.zenvevan.payme.core.model.charges.response.ChargesGetResponse
import com.zenvevan.payme.core.model.charges.response.ChargesPostResponse
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.model.installments.response.InstallmentItem
import com.zenvevan.payme.core.model.installments.response.InstallmentsResponse
import com.zenvevan.payme.core.model.tokenize.request.TokenizeCardReq
import com.zenvevan.payme.core.model.tokenize.request.TokenizePostRequest
import com.zenvevan.payme.core.model.tokenize.response.TokenizePostResponse
import com.zenvevan.payme.core.model.wallet.request.WalletPostRequest
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.rest.interfaces.charges.INChargesCallback
import com.zenvevan.payme.core.rest.interfaces.installments.INInstallmentsCallback
import com.zenvevan.payme.core.rest.interfaces.tokenize.INTokenizeCallback
import com.zenvevan.payme.core.rest.repositories.ChargesRepository
import com.zenvevan.payme.core.rest.repositories.InstallmentsRepository
import com.zenvevan.payme.core.rest.repositories.TokenizeRepository
import com.zenvevan.payme.core.rest.repositories.WalletRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMBrandUtil
import com.zenvevan.payme.core.util.PMConstants
import com.zenvevan.payme.core.util.PMGlobalConfiguration
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.changeDateFormat
import com.zenvevan.payme.core.util.extension.isValidEmail
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.prefix
import com.zenvevan.payme.core.util.extension.removeChar
import com.zenvevan.payme.core.util.extension.removeWhitespace
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.core.util.extension.toCountryNumericCode
import com.zenvevan.payme.databinding.PmFragmentMcardCaptureFormBinding
import com.zenvevan.securekey.tdsclient.ThreeDSClient
import com.zenvevan.securekey.tdsclient.interfaces.ThreeDSClientDelegate
import com.zenvevan.securekey.tdsclient.model.CardHolderData
import com.zenvevan.securekey.tdsclient.model.MessageCategory
import com.zenvevan.securekey.tdsclient.model.PurchaseData
import com.zenvevan.securekey.tdsclient.model.TDSClientRequest
import com.zenvevan.securekey.tdsclient.model.TDSClientResponse
import com.zenvevan.securekey.tdsclient.model.TDSEnvironment
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * Implements ThreeDSClientDelegate because processAuthentication passes this instance to
 * ThreeDSClient, so the 3DS outcome comes back through onResponds3DSecure.
 */
class PMMCardCaptureFormFragment : Fragment(), ThreeDSClientDelegate {

    /**
     * Assigned in onCreateView; every view access, including the progress property setters below,
     * relies on it already being inflated.
     */
    private lateinit var binding: PmFragmentMcardCaptureFormBinding

    /**
     * The lateinit fields below are assigned by one of the newInstance factories, except the
     * dialogs and repositories, which initializeFragment creates before any build step uses them.
     */
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    /**
     * Set from the authorization response in processAuthorizationSuccess and sent back with
     * finalizePayment once 3DS finishes.
     */
    private lateinit var transactionID: String
    private lateinit var chargesRequest: ChargesRequest
    private lateinit var alertDialog: PMAlertDialog
    private lateinit var loadingDialog: PMLoadingDialog
    private lateinit var styleConfig: PMStyleConfig
    private lateinit var methodTemplate: MethodTemplate
    private lateinit var chargesRepository: ChargesRepository
    private lateinit var installmentsRepository: InstallmentsRepository
    private lateinit var tokenizeRepository: TokenizeRepository
    private lateinit var walletRepository: WalletRepository
    /**
     * Only the wallet factory assigns this, so every read in this class sits behind an
     * isUsingWalletCard check or a short-circuit on it.
     */
    private lateinit var walletToken: WalletTokenCard

    /**
     * Decides whether the save-card checkbox can be shown; the wallet factory leaves it false.
     */
    private var enableWallet: Boolean = false
    /**
     * Selects the stored-card path everywhere: which inputs are hidden, how the form is validated
     * and what goes into the charge request.
     */
    private var isUsingWalletCard: Boolean = false
    private var enableInstallment: Boolean = false
    /**
     * When true, going back pops the fragment back stack; when false, going back closes the
     * activity.
     */
    private var isWalletScreenPresent: Boolean = false
    private var listBrandAvailable = listOf<PMBrand>()
    private val paymentMethod: PMPaymentMethod = PMPaymentMethod.CARD
    /**
     * "ecommerce" requires a CVV of full length, and "cof" hides the CVV input and sends no
     * security code; the wallet factory copies the value from the token.
     */
    private var channel: String = "ecommerce"
    /**
     * While this is non-empty for a new card, validation turns the pay button into a Continue
     * button.
     */
    private var listInstallments = listOf<InstallmentItem>()

    /**
     * Null until a brand is detected from the typed number or taken from the wallet token; it
     * fixes the required number and CVV lengths and is passed to the success animation.
     */
    private var currentBrand: PMBrand? = null
    /**
     * Filled by the installments input callback; while null, no installments block is added to the
     * charge.
     */
    private var installmentSelected: InstallmentItem? = null
    /**
     * Every assignment is pushed to the progress bar with animation. The value is 1 when the form
     * is built and 2 once authorization starts.
     */
    private var currentProgress: Int = 1
        private set(value) {
            field = value
            binding.progressForm.setProgress(field, true)
        }
    /**
     * Values below 2 are raised to 2 before reaching the progress bar, so assigning 1 stores and
     * shows a maximum of 2.
     */
    private var maxProgress: Int = 2
        private set(value) {
            field = value
            if (field < 2) { field = 2 }
            binding.progressForm.max = field
        }
    /**
     * The card prefix that last triggered an installments lookup, or empty when none. It prevents
     * repeated lookups for the same prefix and marks when the list must be cleared.
     */
    private var currentBin: String = ""
    /**
     * Counts scheduled status polls; it is compared against
     * PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT to decide whether to poll again.
     */
    internal var counterConsultOperation: Int = 0
    /**
     * Re-entrancy guard for the card number watcher: rewriting the formatted text fires
     * afterTextChanged again, and while this is false that nested call does nothing.
     */
    private var canEditCardNumber: Boolean = true
    private var paymeDelegate: PaymeClientDelegate? = null
    /**
     * Optional. It supplies the notification callback URL for charges and the wallet user ID used
     * when saving a card.
     */
    private var paymeSetting: PAYMESettingData? = null


    companion object {

        /**
         * Builds the new-card form. walletToken stays unassigned and channel keeps its "ecommerce"
         * default.
         */
        fun newInstance(isWalletScreenPresent: Boolean,
                        sessionToken: String,
                        merchantCode: String,
                        chargesRequest: ChargesRequest,
                        paymeSetting: PAYMESettingData?,
                        styleConfig: PMStyleConfig,
                        methodTemplate: MethodTemplate,
                        listBrandAvailable: List<PMBrand>,
                        enableWallet: Boolean,
                        enableInstallment: Boolean,
                        paymeDelegate: PaymeClientDelegate?): PMMCardCaptureFormFragment {

            // Fields are set through apply on the new instance before it is attached, so
            // initializeFragment finds them in place.
            return PMMCardCaptureFormFragment().apply {
                this.isWalletScreenPresent = isWalletScreenPresent
                this.isUsingWalletCard = false
                this.sessionToken = sessionToken
                this.merchantCode = merchantCode
                this.chargesRequest = chargesRequest
                this.paymeSetting = paymeSetting
                this.styleConfig = styleConfig
                this.methodTemplate = methodTemplate
                this.listBrandAvailable = listBrandAvailable
                this.enableWallet = enableWallet
                this.enableInstallment = enableInstallment
                this.paymeDelegate = paymeDelegate
            }
        }

        /**
         * Builds the form for a stored card. isWalletScreenPresent is forced true so that back
         * returns to the wallet list, the brand list is empty because no number is typed, and
         * enableWallet stays false, which keeps the save box hidden.
         */
        fun newInstance(sessionToken: String,
                        merchantCode: String,
                        chargesRequest: ChargesRequest,
                        paymeSetting: PAYMESettingData?,
                        styleConfig: PMStyleConfig,
                        methodTemplate: MethodTemplate,
                        walletToken: WalletTokenCard,
                        enableInstallment: Boolean,
                        paymeDelegate: PaymeClientDelegate?): PMMCardCaptureFormFragment {

            return PMMCardCaptureFormFragment().apply {
                this.isWalletScreenPresent = true
                this.isUsingWalletCard = true
                this.sessionToken = sessionToken
                this.merchantCode = merchantCode
                this.chargesRequest = chargesRequest
                this.paymeSetting = paymeSetting
                this.styleConfig = styleConfig
                this.methodTemplate = methodTemplate
                this.listBrandAvailable = listOf()
                this.walletToken = walletToken
                // Setting the brand here lets buildForm size the CVV input from the token's brand
                // instead of the default of 3.
                this.currentBrand = this.walletToken.paymeBrand
                this.enableInstallment = enableInstallment
                this.channel = walletToken.channel
                this.paymeDelegate = paymeDelegate
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PmFragmentMcardCaptureFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeFragment()
    }


    /**
     * Order matters: the dialogs and repositories must exist before the build steps, because
     * buildForm may call detectedBin (which uses installmentsRepository) and the help button uses
     * alertDialog.
     */
    private fun initializeFragment() {
        binding.progressForm.progressTintList = ColorStateList.valueOf(styleConfig.buttonColor.toColor())
        this.currentProgress = 1

        this.loadingDialog = PMLoadingDialog(context = requireActivity())
        this.alertDialog = PMAlertDialog(requireContext(), styleConfig)

        // Each repository is bound to the same session token received by the factory.
        this.chargesRepository = ChargesRepository(requireContext(), sessionToken)
        this.installmentsRepository = InstallmentsRepository(requireContext(), sessionToken)
        this.tokenizeRepository = TokenizeRepository(requireContext(), sessionToken)
        this.walletRepository = WalletRepository(requireContext(), sessionToken)

        buildFooterView()
        buildCreditCard()
        buildForm()
    }

    private fun buildFooterView() {
        // The bundled logo is shown first and stays in place unless the optional URL loads a
        // bitmap.
        binding.imageProviderLogo.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.payme_logo))
        styleConfig.urlProviderLogo?.let { urlBrand ->
            PMImageLoader.loadImage(urlBrand) { bitmap ->
                activity?.runOnUiThread {
                    // The loader callback is wrapped in runOnUiThread; activity?. skips the update
                    // once detached, and a null bitmap keeps the default logo.
                    bitmap?.let {
                        binding.imageProviderLogo.setImageBitmap(it)
                    }
                }
            }
        }

        binding.labelReminder.setTextColor(styleConfig.buttonColor.toColor())
        binding.labelAmount.text = styleConfig.amountWithStyle

        binding.btnPay.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnPay.bgColorEnable = styleConfig.buttonColor.toColor()
        // Stays disabled until validateCaptureForm finds the form complete.
        binding.btnPay.isEnabled = false
        // startAuthorization and initAuthorizationProcess clear this listener once payment begins,
        // so a second tap cannot submit twice.
        binding.btnPay.setOnClickListener {
            startAuthorization()
        }
    }

    private fun buildCreditCard() {

        if (isUsingWalletCard) {
            // The preview asks for a CVV only on the "ecommerce" channel, matching the hidden CVV
            // input for "cof".
            binding.creditCardView.loadView(card = walletToken, requiredCVV = channel == "ecommerce")

            if (channel == "ecommerce") {
                updateReminderCVV(bin = walletToken.bin)
            }

        } else {
            binding.creditCardView.loadView(listBrandAvailable = listBrandAvailable)
            // Only the first word of each billing name is used, so "Ana Maria" becomes "Ana"; the
            // same values prefill the name inputs in buildForm.
            binding.creditCardView.cardHolderName = (
                chargesRequest.paymentDetail.billing.firstName.split(" ").first()
            )
            binding.creditCardView.cardHolderLastName = (
                chargesRequest.paymentDetail.billing.lastName.split(" ").first()
            )
        }
    }

    private fun buildForm() {
        binding.inputCardNumber.apply {
            ID = PMInputID.INPUT_CARD_NUMBER
            type = PMInputType.CARD_NUMBER
            onFocusChangeListener = focusInputListener
            addTextChangedListener(cardNumberTextWatcher)
            binding.inputCardNumber.isHidden(isUsingWalletCard)
        }

        binding.inputExpirationDate.apply {
            // A stored card's expiry is prefilled only when the card is expired, and then the
            // field is shown with an error so that a new date must be typed. Otherwise the field
            // starts empty and is hidden for stored cards.
            text = if (isUsingWalletCard) if (walletToken.isExpired) walletToken.expiryDateFormatted else "" else ""
            ID = PMInputID.INPUT_EXPIRATION_DATE
            type = PMInputType.EXPIRATION_DATE
            // Five characters fit the MM/YY text; the slash is removed before the date is sent, so
            // "12/27" becomes "1227".
            maxLength = 5
            onFocusChangeListener = focusInputListener
            addTextChangedListener(expirationDateTextWatcher)
            binding.inputExpirationDate.isHidden(isUsingWalletCard && !walletToken.isExpired)
            binding.inputExpirationDate.hasError = isUsingWalletCard && walletToken.isExpired
        }

        binding.inputCVV.apply {
            ID = PMInputID.INPUT_CVV
            type = PMInputType.ONLY_NUMBER
            // The CVV length comes from the current brand and falls back to 3 when no brand is
            // known yet.
            maxLength = currentBrand?.lengthCVV ?: 3
            onFocusChangeListener = focusInputListener
            addTextChangedListener(cvvTextWatcher)
            binding.inputCVV.isHidden(channel == "cof")
        }

        binding.btnShowHelpCvv.setColorFilter(styleConfig.buttonColor.toColor())
        binding.btnShowHelpCvv.setOnClickListener {
            alertDialog.showHelpCvvDialog()
        }
        binding.btnShowHelpCvv.isHidden(channel == "cof")

        // If either field of the expiry/CVV pair is hidden, both inner margins are dropped so the
        // remaining field fills the row; the row itself is hidden only when both are hidden.
        if (binding.inputExpirationDate.visibility != View.VISIBLE || binding.inputCVV.visibility != View.VISIBLE) {
            (binding.inputExpirationDate.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
            (binding.parentCVV.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
        }
        binding.parentExpireDateCVV.isHidden(binding.inputExpirationDate.visibility != View.VISIBLE && binding.inputCVV.visibility != View.VISIBLE)

        binding.inputCardHolderName.apply {
            ID = PMInputID.INPUT_CARDHOLDER_NAME
            type = PMInputType.NAME
            maxLength = 50
            // The watchers act only while their input has focus, so this prefill does not reach
            // the preview here; buildCreditCard already set the same names.
            text = chargesRequest.paymentDetail.billing.firstName.split(" ").first()
            onFocusChangeListener = focusInputListener
            addTextChangedListener(cardHolderNameTextWatcher)
            binding.inputCardHolderName.isHidden(isUsingWalletCard)
        }

        binding.inputCardHolderLastName.apply {
            ID = PMInputID.INPUT_CARDHOLDER_LASTNAME
            type = PMInputType.NAME
            maxLength = 50
            text = chargesRequest.paymentDetail.billing.lastName.split(" ").first()
            onFocusChangeListener = focusInputListener
            addTextChangedListener(cardHolderLastNameTextWatcher)
            binding.inputCardHolderLastName.isHidden(isUsingWalletCard)
        }

        // The name row is hidden only when both name inputs are hidden.
        binding.parentFullName.isHidden(binding.inputCardHolderName.visibility != View.VISIBLE && binding.inputCardHolderLastName.visibility != View.VISIBLE)


        binding.inputCardHolderEmail.apply {
            ID = PMInputID.INPUT_EMAIL
            type = PMInputType.NONE
            maxLength = 50
            text = chargesRequest.paymentDetail.billing.email
            onFocusChangeListener = focusInputListener
            addTextChangedListener(cardHolderEmailTextWatcher)
            binding.inputCardHolderEmail.isHidden(isUsingWalletCard)
        }

        binding.btnSaveCard.apply {
            CompoundButtonCompat.setButtonTintList(binding.btnSaveCard, ColorStateList.valueOf(styleConfig.buttonColor.toColor()))
            binding.btnSaveCard.isHidden(isUsingWalletCard || !enableWallet)
            // The box starts checked whenever it is visible, so new-card payers save the card
            // unless they uncheck it.
            binding.btnSaveCard.isChecked = binding.btnSaveCard.visibility == View.VISIBLE
        }

        binding.inputInstallments.setConfig(styleConfig) {
            this.installmentSelected = it
        }

        // Stored cards have no Continue step, so the installments input moves from the separate
        // installments panel into the card form, and the lookup runs at once with the token's bin.
        if (isUsingWalletCard) {
            binding.contentInstallmentsForm.removeView(binding.inputInstallments)
            binding.contentInputInstallments.addView(binding.inputInstallments)
            detectedBin(bin = walletToken.bin)
        }

        // First validation sets the button label, tag and enabled state for the initial field
        // values.
        validateCaptureForm()
    }

    /**
     * With the card form visible, leaving cancels any installments lookup and then pops back to
     * the wallet list or closes the activity with a slide animation. With the installments panel
     * visible, it slides back to the card form and restores an enabled Continue button.
     */
    fun prevForm() {
        if (binding.contentCardForm.visibility == View.VISIBLE) {
            // A cancelled lookup reports "CANCELLED" to searchInstallments, which then skips
            // revalidating.
            installmentsRepository.call?.cancel()

            if (isWalletScreenPresent) {
                this.parentFragmentManager.popBackStack()
            } else {
                requireActivity().finish()
                requireActivity().overridePendingTransition(
                    R.anim.pm_from_left, R.anim.pm_to_right
                )
                paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
            }

        } else {
            changePayButton(PMButtonType.BUTTON_CONTINUE, true)
            // The card form is placed one panel width to the left before it is shown, so the
            // animation slides it in from off-screen.
            binding.contentCardForm.x = -binding.contentInstallmentsForm.width.toFloat()
            binding.contentCardForm.isHidden(false)

            val animatorCard = ObjectAnimator.ofFloat(binding.contentCardForm, "translationX", -binding.contentInstallmentsForm.width.toFloat(), 0f)
            val animatorInst = ObjectAnimator.ofFloat(binding.contentInstallmentsForm, "translationX", 0f, binding.contentInstallmentsForm.width.toFloat())

            val animationSet = AnimatorSet()
            animationSet.playTogether(animatorCard, animatorInst)
            animationSet.duration = 400
            animationSet.addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The installments panel is hidden only after the 400 ms slide ends, so it
                    // stays visible during the animation.
                    binding.contentInstallmentsForm.isHidden(true)
                }
            })
            animationSet.start()
        }
    }

    /**
     * Mirror of the back slide: the installments panel starts one card-form width to the right and
     * slides in while the card form slides out, and the card form is hidden when the animation
     * ends.
     */
    private fun nextForm() {
        binding.contentInstallmentsForm.x = binding.contentCardForm.width.toFloat() //Set initial position in pixels
        binding.contentInstallmentsForm.isHidden(false)

        val animatorCard = ObjectAnimator.ofFloat(binding.contentCardForm, "translationX", 0f, -binding.contentCardForm.width.toFloat())
        val animatorInst = ObjectAnimator.ofFloat(binding.contentInstallmentsForm, "translationX", binding.contentCardForm.width.toFloat(), 0f)

        val animationSet = AnimatorSet()
        animationSet.playTogether(animatorCard, animatorInst)
        animationSet.duration = 400
        animationSet.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.contentCardForm.isHidden(true)
            }
        })

        animationSet.start()
    }

    /**
     * Shows the default reminder text, then looks for a dynamic-CVV message by the first 8 digits
     * and, if none is found, by the first 6. For "12345678" the lookup tries "12345678" and then
     * "123456"; a bin shorter than 6 keeps the default text.
     */
    private fun updateReminderCVV(bin: String) {
        binding.labelReminder.text = resources.getString(R.string.payme_activate_card_buy)
        var message = if (bin.length >= 8) methodTemplate.getMessageForDynamicCVV(bin.take(8)) else null
        if (message.isNullOrEmpty() && bin.length >= 6) {
            message = methodTemplate.getMessageForDynamicCVV(bin.take(6))
        }

        if (!message.isNullOrEmpty()) {
            binding.labelReminder.text = message
        }
    }

    /**
     * Does nothing unless installments are enabled. Any lookup in flight is cancelled and the list
     * and input are cleared, so the next validation reverts Continue to Pay. An empty bin only
     * clears.
     */
    private fun detectedBin(bin: String) {
        if (enableInstallment) {
            installmentsRepository.call?.cancel()

            listInstallments = listOf()
            binding.inputInstallments.cleanData()

            if (bin.isNotEmpty()) {
                searchInstallments(bin)
            }
        }
    }

    private fun searchInstallments(bin: String) {
        // While isLoading is true, changePayButton ignores updates, so label and enabled state
        // stay frozen until a callback clears loading and revalidates.
        binding.btnPay.isLoading = true

        installmentsRepository.getInstallments(object: INInstallmentsCallback.Callback {
            override fun onError(errorCode: String, errorDetail: String) {
                binding.btnPay.isLoading = false
                // "CANCELLED" comes from detectedBin or prevForm cancelling the call, and a newer
                // state has already taken over.
                if (errorCode != "CANCELLED") {
                    validateCaptureForm()
                }
            }

            override fun onSuccess(response: InstallmentsResponse) {
                val listInstallment = response.installments
                // An empty result leaves the list cleared by detectedBin. The input panel is shown
                // only for stored cards; new cards reach the installments through nextForm.
                if (listInstallment.isNotEmpty()) {
                    listInstallments = listInstallment
                    binding.inputInstallments.setData(listInstallment)
                    binding.contentInputInstallments.isHidden(!isUsingWalletCard)
                }

                binding.btnPay.isLoading = false
                validateCaptureForm()
            }
        }, merchantCode, bin, )
    }

    /**
     * Skipped entirely while the button is loading. The tag written here is what
     * startAuthorization reads to choose between sliding forward and paying.
     */
    private fun changePayButton(buttonType: PMButtonType, isEnable: Boolean) {
        if (!binding.btnPay.isLoading) {
            binding.btnPay.text = if (buttonType == PMButtonType.BUTTON_CONTINUE)
                resources.getString(R.string.payme_btn_continue)
            else resources.getString(R.string.payme_btn_pay)
            binding.btnPay.tag = if (buttonType == PMButtonType.BUTTON_CONTINUE) "0" else "1"
            binding.btnPay.isEnabled = isEnable
        }
    }

    /**
     * Copies a field into the card preview and always revalidates; email has no preview field, so
     * it falls to the else branch and only triggers validation.
     */
    private fun insertingDataOnForm(value: String, inputID: PMInputID) {
        when (inputID) {
            PMInputID.INPUT_CARD_NUMBER -> binding.creditCardView.cardNumberString = value
            PMInputID.INPUT_EXPIRATION_DATE -> binding.creditCardView.expirationDateString = value
            PMInputID.INPUT_CVV -> binding.creditCardView.cvvString = value
            PMInputID.INPUT_CARDHOLDER_NAME -> binding.creditCardView.cardHolderName = value
            PMInputID.INPUT_CARDHOLDER_LASTNAME -> binding.creditCardView.cardHolderLastName = value
            else -> println("No action for this Input")
        }

        validateCaptureForm()
    }

    /**
     * Continue is chosen only for a new card with installments available; every other case shows
     * Pay.
     */
    private fun validateCaptureForm() {
        changePayButton(
            if (!isUsingWalletCard && listInstallments.isNotEmpty())
                PMButtonType.BUTTON_CONTINUE
            else PMButtonType.BUTTON_PAY,
            formIsCompleted()
        )
    }

    /**
     * For a stored card, an expired card needs a 5-character date without error, and the
     * "ecommerce" channel needs a CVV of full length; "cof" with an unexpired card is complete at
     * once. For a new card the brand must be known and not DEFAULT, the number must match the
     * brand's length and pass Luhn, and every other field must be full or valid. With a CVV length
     * of 3, "123" passes and "12" fails.
     */
    private fun formIsCompleted(): Boolean {
        if (isUsingWalletCard) {
            val expireDate = binding.inputExpirationDate.text.toString()
            if (walletToken.isExpired && (expireDate.length != binding.inputExpirationDate.maxLength || binding.inputExpirationDate.hasError)) {
                return false
            }

            val cvv = binding.inputCVV.text.toString()
            if (channel == "ecommerce" && cvv.length != binding.inputCVV.maxLength) {
                return false
            }
        } else {
            // Spaces added by formatting are removed before the length and Luhn checks.
            val cardNumber = binding.inputCardNumber.text.toString().removeWhitespace()
            if (currentBrand == null || currentBrand == PMBrand.DEFAULT || cardNumber.length != currentBrand!!.maxLength ||
                !PMBrandUtil.shared.luhnCheck(cardNumber)) {
                return false
            }

            if (binding.inputExpirationDate.text.toString().length != binding.inputExpirationDate.maxLength) {
                return false
            }

            if (binding.inputCVV.text.toString().length != binding.inputCVV.maxLength) {
                return false
            }

            if (binding.inputCardHolderName.text.toString().isEmpty()) {
                return false
            }

            if (binding.inputCardHolderLastName.text.toString().isEmpty()) {
                return false
            }

            if (!binding.inputCardHolderEmail.text.toString().isValidEmail()) {
                return false
            }
        }

        return true
    }

    private fun startAuthorization() {
        // Tag "0" is the Continue step: the tag flips to "1", the panel slides, and the button
        // becomes Pay with the current completeness, so only the next press pays.
        if (binding.btnPay.tag.toString() == "0") {
            binding.btnPay.tag = "1"
            nextForm()
            changePayButton(PMButtonType.BUTTON_PAY, formIsCompleted())
            return
        }

        binding.btnPay.setOnClickListener(null)
        initAuthorizationProcess()
    }

    /**
     * Emits the pay event, advances the progress bar, shows the loading dialog and writes channel,
     * method and card details into the shared chargesRequest, which processAuthentication and
     * consultOperation read later.
     */
    private fun initAuthorizationProcess() {
        binding.btnPay.setOnClickListener(null)
        paymeDelegate?.onPaymeEvents(PaymeEvent.PRESS_PAY_BUTTON(paymentMethod.code))

        currentProgress = 2
        loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))

        // Built only when an installment was selected. The plan is fixed at "01", the number is
        // the installment count, and the type is "CCI" when the plan has interest and "CSI" when
        // it does not.
        val installment = installmentSelected?.let { installment ->
            hashMapOf(
                "plan" to "01",
                "number" to installment.installment.toString(),
                "type" to if (installment.interest) { "CCI" } else { "CSI" }
            )
        }

        chargesRequest.channel = channel
        chargesRequest.paymentMethod = ChargesPaymentMethodREQ(paymentMethod.code)
        if (isUsingWalletCard) {
            // A stored card sends its token. The typed expiry is sent only when the card is
            // expired, and the security code is omitted on "cof".
            chargesRequest.paymentMethod!!.methodDetails = ChargesMethodCard(
                token = walletToken.token,
                expireDate = if (walletToken.isExpired) binding.inputExpirationDate.text.toString().removeChar("/") else null,
                securityCode = if (channel == "cof") null else binding.inputCVV.text.toString(),
                callbackURL = paymeSetting?.urlNotification,
                installments = installment,
            )
        } else {
            chargesRequest.paymentMethod!!.methodDetails = ChargesMethodCard(
                pan = binding.inputCardNumber.text.toString().removeWhitespace(),
                expireDate = binding.inputExpirationDate.text.toString().removeChar("/"),
                securityCode = binding.inputCVV.text.toString(),
                cardHolder = ChargesCardHolder(
                    binding.inputCardHolderName.text.toString(),
                    binding.inputCardHolderLastName.text.toString(),
                    binding.inputCardHolderEmail.text.toString()
                ),
                installments = installment,
                callbackURL = paymeSetting?.urlNotification,
            )
        }

        // Success goes straight to the result handling. Any error does not fail at once: the
        // outcome is looked up by merchant operation number through consultOperation.
        chargesRepository.authorizeTransaction(object : INChargesCallback.CallbackPost {

            override fun onSuccess(response: ChargesPostResponse) {
                processAuthorizationSuccess(response = response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                consultOperation()
            }

        }, request = chargesRequest)
    }

    /**
     * Handles both the first authorization and the finalizePayment reply after 3DS, so a pending
     * state from either starts authentication. The transaction ID is kept for finalizePayment.
     */
    private fun processAuthorizationSuccess(response: ChargesPostResponse) {
        if (!isAdded) return
        transactionID = response.transaction?.transactionID ?: ""

        val isPending = response.transaction?.state == PMTransactionState.PENDING.value
        if (isPending) {
            // continueURL is the address from which initAuthenticationProcess downloads the 3DS
            // request data.
            initAuthenticationProcess(urlDataFor3DS = response.transaction!!.continueURL!!)
        } else {
            // The first status message becomes the result message; a null value becomes an empty
            // string.
            val finalMessage = response.meta.status.messages.first().value ?: ""
            val paymeResponse = PAYMEChargesResponse(
                success = response.success.toBoolean(),
                resultCode = response.meta.status.code,
                resultMessage = finalMessage,
            )

            response.transaction?.let { transaction ->
                paymeResponse.result = PMUtil.generateResultForCommerce(response.merchantOperationNumber, transaction)
            }

            if (paymeResponse.result?.state == PMTransactionState.AUTHORIZED.value) {
                // Only a new card with the box checked is saved; a stored card is never saved
                // again.
                if (binding.btnSaveCard.isChecked && !isUsingWalletCard) {

                    // Passed as the callback to saveCardOnWallet, which invokes it after
                    // tokenizing succeeds or fails, so the result screen is reached either way.
                    fun saveCardComplete() {
                        loadingDialog.showAnimation(
                            brand = currentBrand,
                            action = { showResultScreen(paymeResponse) }
                        )
                    }
                    saveCardOnWallet(::saveCardComplete, paymeResponse.result!!.transactionId)

                } else {
                    loadingDialog.showAnimation(brand = currentBrand, action = {
                        showResultScreen(paymeResponse)
                    })
                }

            } else {
                // Any non-authorized final state skips the animation and shows the result screen
                // directly.
                loadingDialog.hideLoading()
                showResultScreen(paymeResponse)
            }
        }
    }

    /**
     * Reports a failure as an internal error whose message includes the code and detail joined by
     * " - ", for example "500 - Server error". The isAdded guard drops late callbacks after the
     * fragment is detached.
     */
    internal fun processAuthorizationError(errorCode: String, errorDetail: String) {
        if (!isAdded) return
        val totalError = "$errorCode - $errorDetail"
        val paymeResponse = PAYMEChargesResponse(
            success = false,
            resultCode = PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
            resultMessage =PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(requireContext(), totalError),
        )

        loadingDialog.hideLoading()
        showResultScreen(paymeResponse)
    }

    internal fun consultOperation() {
        // Each poll waits 5000 ms on the main looper, counts itself and then queries by merchant
        // code and operation number through a new repository. A query error ends the flow with the
        // error screen instead of polling again.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isAdded) return@postDelayed
            counterConsultOperation += 1
            val chargesRepo = ChargesRepository(requireContext(), sessionToken = sessionToken)
            chargesRepo.consultOperation(
                callback = object : INChargesCallback.CallbackGet {
                    override fun onSuccess(response: ChargesGetResponse) {
                        processConsulOperationSuccess(response)
                    }

                    override fun onError(errorCode: String, errorDetail: String) {
                        processAuthorizationError(errorCode, errorDetail)
                    }
                },
                merchantCode = merchantCode,
                operationNumber = chargesRequest.merchantOperationNumber)
        }, 5000)
    }

    /**
     * Reads the state of the last transaction; a null operation or transaction list gives a null
     * state, which counts as final. The counter is increased before each query, so with a limit of
     * N the N-th pending reply stops polling and its result is shown.
     */
    internal fun processConsulOperationSuccess(response: ChargesGetResponse) {
        val transactionState = response.operation?.transactions?.last()?.state
        val isPending = transactionState == PMTransactionState.PENDING.value
        val pollAgain = isPending && counterConsultOperation < PMConstants.CHARGES_MAX_ATTEMPTS_CONSULT

        if (pollAgain) {
            consultOperation()
        } else {
            val paymeResponse = PMUtil.generateChargesResponse(context = requireContext(), response = response)
            if (paymeResponse.result?.state == PMTransactionState.AUTHORIZED.value) {
                if (binding.btnSaveCard.isChecked && !isUsingWalletCard) {
                    fun saveCardComplete() {
                        loadingDialog.showAnimation(currentBrand) {
                            showResultScreen(paymeResponse)
                        }
                    }

                    saveCardOnWallet(::saveCardComplete, paymeResponse.result!!.transactionId)
                } else {
                    loadingDialog.showAnimation(brand = currentBrand, action = {
                        showResultScreen(paymeResponse)
                    })
                }
            } else {
                loadingDialog.hideLoading()
                showResultScreen(paymeResponse)
            }
        }
    }

    /**
     * Only a PMMethodCardActivity host shows the result; with any other host nothing happens.
     */
    internal fun showResultScreen(response: PAYMEChargesResponse) {
        val paymeMethodCardActivity = requireActivity() as? PMMethodCardActivity ?: return
        paymeMethodCardActivity.showResultScreen(response)
    }

    // 3DS CAPTURA DATA PARA AUTENTICACION DE FRICCION (CHALLENGE)
    private fun initAuthenticationProcess(urlDataFor3DS: String) {

        val authenticationStarted = AtomicBoolean(false)
        val fetchAuthenticationData : Runnable = Runnable {
            // CONSUMIR API
            var acquirerMerchantKey = ""
            var acquirerMerchantID = ""
            var tdsRequestorChallengeInd = "01"
            var cardEncryptedPan: String? = null

            val urlData = URL(urlDataFor3DS)
            with(urlData.openConnection() as HttpURLConnection) {
                if (responseCode == 200) {
                    // The whole body is read as text and parsed as one JSON object.
                    val inputStream = InputStreamReader(inputStream)
                    val responseString = BufferedReader(inputStream).readText()
                    inputStream.close()
                    val obJSON = JSONObject(responseString)

                    // optString yields an empty string for a missing key; the optional fields turn
                    // empty into null with ifEmpty.
                    acquirerMerchantKey = obJSON.optString("acquirer_merchant_key")
                    acquirerMerchantID = obJSON.optString("acquirer_merchant_id")
                    tdsRequestorChallengeInd = obJSON.optString("tds_requestor_challenge_ind", "01")
                    cardEncryptedPan = obJSON.optString("encrypted_pan").ifEmpty { null }
                    var cardExpiryDate = obJSON.optString("card_expiry_date").ifEmpty { null }
                    var cardHolderEmail = obJSON.optString("card_holder_email").ifEmpty { null }

                    // For a stored card, missing expiry and email fall back to the token's values,
                    // and the result is written back into walletToken, where processAuthentication
                    // reads the email.
                    if (isUsingWalletCard) {
                        cardExpiryDate = cardExpiryDate?: walletToken.expiryDate
                        walletToken.expiryDate = cardExpiryDate

                        cardHolderEmail = cardHolderEmail?: walletToken.cardholderEmail
                        walletToken.cardholderEmail = cardHolderEmail
                    }
                }

                // requireActivity is called from the worker thread, and processAuthentication is
                // moved onto the UI thread because it builds UI-bound client objects.
                requireActivity().runOnUiThread {
                    if (authenticationStarted.compareAndSet(false, true)) processAuthentication(
                        acquirerMerchantKey = acquirerMerchantKey,
                        acquirerMerchantID = acquirerMerchantID,
                        tdsRequestorChallengeInd = tdsRequestorChallengeInd,
                        cardEncryptedPan = cardEncryptedPan
                    )
                }
            }
        }

        // One thread is enough because a single task is submitted.
        val executor: ScheduledExecutorService =  Executors.newScheduledThreadPool(1)
        val future: Future<*> = executor.submit(fetchAuthenticationData)

        // future.get blocks a separate waiting thread, not the main thread, for up to 40 seconds
        // while the 3DS data request runs on the single worker thread. On timeout or any exception
        // the task is cancelled and authentication still starts, with empty merchant key, merchant
        // ID and challenge indicator. Authentication starts only once per call.
        Thread {
            try {
                // Thread will timeout in 40 seconds
                future.get(40, TimeUnit.SECONDS)
            } catch (e: Exception) {
                future.cancel(true)

                // ERROR O TIMEOUT
                activity?.runOnUiThread {
                    if (authenticationStarted.compareAndSet(false, true)) processAuthentication(
                        acquirerMerchantKey = "",
                        acquirerMerchantID = "",
                        tdsRequestorChallengeInd = ""
                    )
                }

            } finally {
                // Shutting down in finally lets the pool's thread end once the task has finished
                // or been cancelled.
                executor.shutdown()
            }
        }.start()
    }

    /**
     * Builds the 3DS request from the card details already placed in chargesRequest and the
     * billing and shipping data, then hands it to ThreeDSClient. The name is first and last joined
     * and trimmed, so "Ana" and "Perez" give "Ana Perez", and both null give null. The expiry is
     * reordered from MMyy to yyMM, so "1227" becomes "2712".
     */
    private fun processAuthentication(acquirerMerchantKey: String,
                                      acquirerMerchantID: String,
                                      tdsRequestorChallengeInd: String,
                                      cardEncryptedPan: String? = null
    ) {

        val chargesMethodCard = chargesRequest.paymentMethod?.methodDetails as? ChargesMethodCard
        val cardFirstName = chargesMethodCard?.cardHolder?.firstName
        val cardLastName = chargesMethodCard?.cardHolder?.lastName
        var cardHolderName = if (cardFirstName == null && cardLastName == null) null
            else "$cardFirstName $cardLastName".trim()
        val cardHolderEmail = chargesMethodCard?.cardHolder?.email
        var cardExpiryDate = chargesMethodCard?.expireDate?.changeDateFormat("MMyy", "yyMM")

        // A stored card's request carries no cardholder data, so name and expiry come from the
        // token instead.
        if (isUsingWalletCard) {
            cardHolderName = walletToken.cardholderName
            cardExpiryDate = walletToken.expiryDateFor3DS
        }

        // ***** CardHolder Data ***** //
        val cardHolderData = CardHolderData().apply {
            cardholderName = cardHolderName
            acctType = "01"

            algEncryptedPan = cardEncryptedPan //Cifrado PAN

            // A stored card's method details carry only a token, so the account number is null on
            // that path.
            acctNumber = chargesMethodCard?.pan
            this.cardExpiryDate = cardExpiryDate //YYMM

            email = if (isUsingWalletCard) walletToken.cardholderEmail else cardHolderEmail
            mobilePhone = chargesRequest.paymentDetail.billing.phone?.getPhone()
            addrMatch = "N"

            billAddrCountry = chargesRequest.paymentDetail.billing.location.country.toCountryNumericCode()
            billAddrCity = chargesRequest.paymentDetail.billing.location.city
            billAddrLine1 = chargesRequest.paymentDetail.billing.location.line1
            billAddrLine2 = chargesRequest.paymentDetail.billing.location.line2

            // With no shipping block, every shipping field is null.
            shipAddrCountry = chargesRequest.paymentDetail.shipping?.location?.country.toCountryNumericCode()
            shipAddrCity = chargesRequest.paymentDetail.shipping?.location?.city
            shipAddrLine1 = chargesRequest.paymentDetail.shipping?.location?.line1
            shipAddrLine2 = chargesRequest.paymentDetail.shipping?.location?.line2
        }

        // ***** Purchase Data ***** //
        val purchaseData = PurchaseData().apply {
            messageCategory = MessageCategory.PA
            tsdRequestorAuthInd = "01"
            transType = "01"

            purchaseNumber = chargesRequest.merchantOperationNumber
            purchaseAmount = chargesRequest.paymentDetail.amount
            purchaseCurrency = chargesRequest.paymentDetail.currency
            purchaseExponent = styleConfig.currencyExponent.toString()
            // The purchase date is the current time formatted as yyyyMMddHHmmss.
            purchaseDate = Date().changeDateFormat("yyyyMMddHHmmss")
        }

        // ***** 3DS Request ***** //
        val request = TDSClientRequest(acquirerMerchantID, tdsRequestorChallengeInd, cardHolderData, purchaseData)

        // The merchant key from the 3DS data configures the client. The environment is switched
        // only when the global environment is PRODUCTION; otherwise the client keeps its default.
        val client = ThreeDSClient(this, acquirerMerchantKey)
        if (PMGlobalConfiguration.environment == PaymeEnvironment.PRODUCTION) {
            client.setEnvironment(TDSEnvironment.PRODUCTION)
        }
        client.authenticateTransaction(activity = requireActivity(), tdsClientRequest = request)
        // The loading dialog is hidden once the client takes over; onResponds3DSecure shows it
        // again when the outcome arrives.
        loadingDialog.hideLoading()
    }
    /**
     * Sends the 3DS outcome to finalizePayment with the lowercased method code and the stored
     * transaction ID. A reply goes back through processAuthorizationSuccess, and an error starts
     * polling.
     */
    override fun onResponds3DSecure(tdsClientResponse: TDSClientResponse) {
        loadingDialog.showLoading(resources.getString(R.string.payme_processing_trans))

        val authenticationResult = hashMapOf(
            // Note: This is NOT TDSResponse's properties
            "trans_status" to tdsClientResponse.transStatus,
            "message_version" to tdsClientResponse.protocolVersion,
            "eci" to tdsClientResponse.eci,
            "authentication_value" to tdsClientResponse.authValue,
            "three_ds_server_trans_id" to tdsClientResponse.tdsServerTransID,
            "ds_trans_id" to tdsClientResponse.dsTransID,
            "vci" to tdsClientResponse.vci
        )

        // Gson turns the result map into a JSON string, so authentication_result travels as a
        // string value inside bodyReq.
        val authenticationResultJson = Gson().toJson(authenticationResult)

        val bodyReq = hashMapOf(
            "status_code" to if (tdsClientResponse.success) "00" else "01",
            "status_message" to if (tdsClientResponse.success) "Autentication finalizada" else "Error en la autenticacion",
            "authentication_result" to authenticationResultJson
        )

        chargesRepository.finalizePayment(object : INChargesCallback.CallbackPost {
            override fun onSuccess(response: ChargesPostResponse) {
                processAuthorizationSuccess(response = response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                consultOperation()
            }

        }, paymentMethod.code.lowercase(),  transactionID, bodyReq)
    }

    /**
     * Reads the card from the inputs, which still hold the typed values, and tokenizes it along
     * with device data and fields that link it to this operation. When the token call reports
     * success, the card is then stored under the wallet user ID. The action runs in every case,
     * right after saveCard is called, without waiting for it.
     */
    private fun saveCardOnWallet(action: (() -> Unit)? = null, transactionID: String? = null) {

        val cardFirstName = binding.inputCardHolderName.text.toString()
        val cardLastName = binding.inputCardHolderLastName.text.toString()
        val cardEmail = binding.inputCardHolderEmail.text.toString()

        val tokenizeCardRequest = TokenizeCardReq(
            pan = binding.inputCardNumber.text.toString().removeWhitespace(),
            expiryDate =binding.inputExpirationDate.text.toString().removeChar("/"),
            cvv = binding.inputCVV.text.toString(),
            cardHolder = ChargesCardHolder(cardFirstName, cardLastName, cardEmail)
        )

        val deviceData = PMUtil.getDeviceData(context = requireContext())
        val info = mapOf(
            "gateway" to "CHARGES_V2",
            "merchant_operation_number" to chargesRequest.merchantOperationNumber,
            "transaction_id" to transactionID.orEmpty()
        )

        val tokenizeRequest = TokenizePostRequest(
            merchantCode = merchantCode,
            card = tokenizeCardRequest,
            device = deviceData,
            additionalFields = info
        )

        tokenizeRepository.tokenizeCard(object : INTokenizeCallback.CallbackPost {
            override fun onSuccess(response: TokenizePostResponse) {
                // toBoolean accepts only "true", ignoring case; any other value skips saving to
                // the wallet.
                if (response.success.toBoolean()) {
                    val walletRequest = WalletPostRequest(
                        merchantCode = merchantCode,
                        userID = paymeSetting?.walletUserID ?: "",
                        tokenCard = WalletTokenCard(
                            token = response.token!!,
                            brand = response.card!!.brand,
                            bin = response.card!!.bin,
                            lastPan = response.card!!.lastPan,
                            expiryDate = binding.inputExpirationDate.text.toString().removeChar("/"),
                            issuerName = response.card!!.issuerName,
                            cardholderName = response.card!!.cardHolder.firstName + " " + response.card!!.cardHolder.lastName,
                            cardholderEmail = response.card!!.cardHolder.email
                        ),
                        device = tokenizeRequest.device
                    )

                    walletRepository.saveCard(request = walletRequest)
                }

                action?.invoke()
            }

            override fun onError(errorCode: String, errorDetail: String) {
                action?.invoke()
            }

        }, request = tokenizeRequest)
    }

    /**
     * Runs only while the number input has focus and no rewrite is in progress. Each edit updates
     * the CVV reminder and the installments lookup, detects the brand, sets the error state,
     * reformats the text and copies it to the preview.
     */
    private val cardNumberTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(et: Editable?) {
            if (canEditCardNumber) {
                if (binding.inputCardNumber.hasFocus()) {
                    canEditCardNumber = false

                    val editedText = et.toString().removeWhitespace()
                    val cardBin = editedText.prefix(8)
                    updateReminderCVV(bin = cardBin)
                    // currentBrand here still holds the brand from the previous edit, because
                    // brand detection runs further down. A new prefix of 8 or more characters
                    // starts a lookup, and falling below 8 clears an earlier one.
                    if (cardBin.length >= 8 && cardBin != currentBin && currentBrand != PMBrand.DEFAULT) {
                        currentBin = cardBin
                        detectedBin(cardBin)
                    } else if (cardBin.length < 8 && currentBin.isNotEmpty()) {
                        currentBin = ""
                        detectedBin("")
                    }

                    // An emptied field resets the CVV length to 3, forgets the brand and marks the
                    // input as erroneous.
                    if (editedText.isEmpty()) {
                        binding.inputCVV.maxLength = 3
                        currentBrand = null
                        binding.inputCardNumber.hasError = true

                    } else {
                        val tempBrand = PMBrandUtil.shared.getBrand(editedText, listBrandAvailable)

                        // The CVV and number length limits change only when the detected brand
                        // changes.
                        if (tempBrand != currentBrand) {
                            binding.inputCVV.maxLength = tempBrand.lengthCVV
                            currentBrand = tempBrand
                            binding.inputCardNumber.maxLength = tempBrand.maxLength
                        }

                        val sizeCardNumber = editedText.length
                        val condition1 = tempBrand === PMBrand.DEFAULT
                        val condition2 = sizeCardNumber < tempBrand.maxLength
                        val condition3 = !PMBrandUtil.shared.luhnCheck(editedText)
                        // The field shows an error while the brand is DEFAULT, the number is
                        // shorter than the brand's length, or Luhn fails.
                        binding.inputCardNumber.hasError = condition1 || condition2 || condition3

                        var textFormatted = PMBrandUtil.shared.applyFormat(
                            format = tempBrand.cardFormat,
                            cardNumber = editedText,
                            applyMasked =false
                        )
                        // A formatted text that ends in a space loses that space, so the cursor
                        // does not sit after a trailing group separator.
                        if (textFormatted.last().toString() == " ") {
                            textFormatted = textFormatted.dropLast(1)
                        }

                        // The text is rewritten only when formatting changed it; the nested
                        // watcher call that follows returns at once because the guard is still
                        // false.
                        if (textFormatted != et.toString()) {
                            binding.inputCardNumber.text = textFormatted

                            // The cursor moves to the end after layout, and only if no other edit
                            // changed the length in the meantime.
                            binding.inputCardNumber.post {
                                if (binding.inputCardNumber.text.length == textFormatted.length) {
                                    binding.inputCardNumber.setSelection(textFormatted.length)
                                }
                            }
                        }
                    }

                    // The guard is released before the preview update, so later keystrokes are
                    // handled again.
                    canEditCardNumber = true
                    insertingDataOnForm(value = et.toString(), PMInputID.INPUT_CARD_NUMBER)

                    // A number of the brand's full length moves focus to the expiry input.
                    if (currentBrand != null && editedText.length == currentBrand!!.maxLength) {
                        binding.inputExpirationDate.showKeyboard()
                    }
                }
            }
        }
    }

    private val expirationDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(et: Editable?) {
            if (binding.inputExpirationDate.hasFocus()) {
                // The date shows an error until all 5 characters are present, and a full date
                // moves focus to the CVV input.
                binding.inputExpirationDate.hasError = et.toString().length < 5
                insertingDataOnForm(value = et.toString(), PMInputID.INPUT_EXPIRATION_DATE)

                if (et.toString().length == binding.inputExpirationDate.maxLength) {
                    binding.inputCVV.showKeyboard()
                }
            }
        }
    }

    private val cvvTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCVV.hasFocus()) {
                // The CVV shows an error below the brand's length, and a full CVV closes the
                // keyboard.
                binding.inputCVV.hasError = et.toString().length < binding.inputCVV.maxLength
                insertingDataOnForm(value = et.toString(), PMInputID.INPUT_CVV)

                if (et.toString().length == binding.inputCVV.maxLength) {
                    binding.inputCVV.hideKeyboard()
                }
            }
        }
    }

    private val cardHolderNameTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCardHolderName.hasFocus()) {
                // A name shows an error only when it is empty.
                binding.inputCardHolderName.hasError = et.toString().isEmpty()
                insertingDataOnForm(value = et.toString(), PMInputID.INPUT_CARDHOLDER_NAME)
            }
        }
    }

    private val cardHolderLastNameTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCardHolderLastName.hasFocus()) {
                binding.inputCardHolderLastName.hasError = et.toString().isEmpty()
                insertingDataOnForm(value = et.toString(), PMInputID.INPUT_CARDHOLDER_LASTNAME)
            }
        }
    }

    private val cardHolderEmailTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCardHolderEmail.hasFocus()) {
                // An invalid email sets the error flag; insertingDataOnForm has no preview field
                // for it and only revalidates.
                binding.inputCardHolderEmail.hasError = !et.toString().isValidEmail()
                insertingDataOnForm(value = et.toString(), PMInputID.INPUT_EMAIL)
            }
        }
    }

    private val focusInputListener = View.OnFocusChangeListener { v, hasFocus ->
        when (v) {
            // Focusing the expiry of an expired stored card clears the prefilled old date so that
            // a new one can be typed.
            binding.inputExpirationDate -> if (hasFocus && isUsingWalletCard && walletToken.isExpired) {
                binding.inputExpirationDate.text = ""
            }
            // CVV focus switches the card preview into and out of its CVV editing state.
            binding.inputCVV -> if (hasFocus) {
                binding.creditCardView.beginEditingCVV()
            } else {
                binding.creditCardView.endEditingCVV()
            }
        }
    }
}
