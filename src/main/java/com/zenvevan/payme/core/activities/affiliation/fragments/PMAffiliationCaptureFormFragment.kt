/*
 * Collects card and cardholder data for an affiliation, checks each field on every keystroke,
 * mirrors the values into a card preview, and enables the continue button only when the whole form
 * is valid. On continue, the card is tokenized. A successful response may save the token to the
 * wallet, then creates or updates the affiliation and closes the SDK through the host activity.
 * When tokenization returns status code "06", authentication data is fetched from the returned
 * continue_url off the main thread, a 3DS client is run, and its outcome is sent to
 * finalizeTokenization, which feeds back into the same success handler. Any other failure shows a
 * result fragment and sets canCleanForm, so the form is rebuilt the next time onResume runs. Every
 * lateinit field must be set by one of the newInstance factories before the view is created.
 */
package com.zenvevan.payme.core.activities.affiliation.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeEnvironment
import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse
import com.zenvevan.payme.core.activities.affiliation.PMAffiliationActivity
import com.zenvevan.payme.core.enums.PMAffilResultCode
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.enums.PMInputID
import com.zenvevan.payme.core.enums.PMInputType
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPostRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPutRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationTokenCard
import com.zenvevan.payme.core.model.affiliation.response.AffiliationBaseResponse
import com.zenvevan.payme.core.model.affiliation.response.AffiliationDetail
import com.zenvevan.payme.core.model.charges.request.ChargesCardHolder
import com.zenvevan.payme.core.model.charges.request.ChargesAddress
import com.zenvevan.payme.core.model.config.response.ConfigurationData
import com.zenvevan.payme.core.model.tokenize.request.TokenizeCardReq
import com.zenvevan.payme.core.model.tokenize.request.TokenizePostRequest
import com.zenvevan.payme.core.model.tokenize.response.TokenizePostResponse
import com.zenvevan.payme.core.model.wallet.request.WalletPostRequest
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.rest.interfaces.affiliations.INAffiliationCallback
import com.zenvevan.payme.core.rest.interfaces.tokenize.INTokenizeCallback
import com.zenvevan.payme.core.rest.repositories.AffiliationRepository
import com.zenvevan.payme.core.rest.repositories.TokenizeRepository
import com.zenvevan.payme.core.rest.repositories.WalletRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMBrandUtil
import com.zenvevan.payme.core.util.PMGlobalConfiguration
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.changeDateFormat
import com.zenvevan.payme.core.util.extension.isValidEmail
import com.zenvevan.payme.core.util.extension.removeChar
import com.zenvevan.payme.core.util.extension.removeWhitespace
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.core.util.extension.toCountryNumericCode
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.databinding.PmFragmentAffiliationCaptureFormBinding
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
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Acts as its own ThreeDSClientDelegate. processAuthentication passes `this` to ThreeDSClient, so
 * the 3DS outcome returns through onResponds3DSecure on this instance, which still holds
 * tokenValidationID for the finalization call.
 */
class PMAffiliationCaptureFormFragment : Fragment(), ThreeDSClientDelegate {

    /**
     * Reassigned in every onCreateView. All watchers and helper methods reach the views through
     * it, so they may run only after the view exists.
     */
    private lateinit var binding: PmFragmentAffiliationCaptureFormBinding
    private lateinit var loadingDialog: PMLoadingDialog
    private lateinit var alertDialog: PMAlertDialog
    private lateinit var affiliationRepository: AffiliationRepository
    private lateinit var walletRepository: WalletRepository
    private lateinit var tokenizeRepository: TokenizeRepository

    /**
     * Only the keys "cardHolderFirstName", "cardHolderLastName" and "cardHolderEmail" are read. A
     * missing key leaves the matching field and preview text empty.
     */
    private lateinit var defaultFormData: HashMap<String, String>
    /**
     * Read for two things: the paymentValidation flag that shows the reminder label, and the
     * currency exponent placed in the 3DS purchase data.
     */
    private lateinit var merchantConfig: ConfigurationData
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    /**
     * When false, the save-card checkbox is hidden and saveTokenOnWallet is never called. A null
     * walletUserID is sent to the wallet as an empty string.
     */
    private var enableWallet: Boolean = false
    private var walletUserID: String? = null
    private lateinit var styleConfig: PMStyleConfig
    private lateinit var listBrandAvailable: List<PMBrand>
    /**
     * Stays null until a non-empty card number is typed. While it is null or DEFAULT,
     * formIsCompleted returns false. It also sets the CVV length.
     */
    private var currentBrand: PMBrand? = null

    /**
     * Selects which request objects are read. CREATE reads affiliationPostRequest, and any other
     * value reads currentAffiliation and affiliationPutRequest. Each factory sets only its own
     * pair, so the action must match the factory used.
     */
    private var affiliationAction: PAYMEAffiliationAction = PAYMEAffiliationAction.CREATE
    private lateinit var affiliationPostRequest: AffiliationPostRequest
    private lateinit var affiliationPutRequest: AffiliationPutRequest
    private lateinit var currentAffiliation: AffiliationDetail

    /**
     * Filled from paymentValidation["validation_id"] inside the background fetch task and read
     * later by onResponds3DSecure. It becomes empty when the key is absent.
     */
    private var tokenValidationID = ""
    /**
     * Re-entrancy guard for the card-number watcher. The watcher rewrites the field's text, which
     * can fire afterTextChanged again. While this is false, that nested call does nothing.
     */
    private var canEditCardNumber = true
    /**
     * Set by the string form of showResultScreen. onResume clears it before rebuilding, so each
     * return from the result fragment rebuilds the form once.
     */
    private var canCleanForm = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PmFragmentAffiliationCaptureFormBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeFragment()

    }

    override fun onResume() {
        super.onResume()
        // Only the error-result path sets the flag, so an ordinary resume leaves typed values in
        // place.
        if (canCleanForm) {
            canCleanForm = false
            cleanForm()
        }
    }

    /**
     * Clean all form components
     */
    private fun cleanForm() {
        // Rebuilds by rerunning the whole initialization. Dialogs and repositories are recreated,
        // inputs are cleared and refilled from defaultFormData, and the continue button is
        // disabled and gets its click listener back.
        initializeFragment()
    }

    /**
     * Initialize the fragment
     */
    private fun initializeFragment() {
        // Needs the fields set by newInstance; the system does not recreate it, since its host
        // activity rebuilds the body instead of restoring saved fragments.
        loadingDialog = PMLoadingDialog(requireActivity())
        // The three repositories below are all built with the same sessionToken passed to the
        // factory.
        alertDialog = PMAlertDialog(requireContext(), styleConfig)
        walletRepository = WalletRepository(requireContext(), sessionToken)
        tokenizeRepository = TokenizeRepository(requireContext(), sessionToken)
        affiliationRepository = AffiliationRepository(requireContext(), sessionToken)
        // The preview receives the brand list and default names first. The form builder then
        // clears and fills the inputs whose watchers feed that preview.
        buildCreditCardView()
        buildFormView()
        buildFooterView()
    }

    /**
     * Build credit card view
     */
    private fun buildCreditCardView() {
        // The preview is given the same brand list that the card-number watcher passes to
        // PMBrandUtil for detection.
        binding.creditCardView.loadView(listBrandAvailable)

        // Shows the default names on the preview before any typing, matching the values
        // buildFormView writes into the name inputs.
        binding.creditCardView.cardHolderName = defaultFormData["cardHolderFirstName"] ?: ""
        binding.creditCardView.cardHolderLastName = defaultFormData["cardHolderLastName"] ?: ""
    }

    /**
     * Build form view
     */
    private fun buildFormView() {
        //CARD NUMBER
        binding.inputCardNumber.text = ""
        // Card number length is left open here. The watcher sets maxLength once a brand is
        // detected.
        binding.inputCardNumber.ID = PMInputID.INPUT_CARD_NUMBER
        binding.inputCardNumber.type = PMInputType.CARD_NUMBER
        binding.inputCardNumber.onFocusChangeListener = focusInputListener
        binding.inputCardNumber.addTextChangedListener(cardNumberTextWatcher)

        //EXP DATE
        binding.inputExpirationDate.text = ""
        binding.inputExpirationDate.ID = PMInputID.INPUT_EXPIRATION_DATE
        binding.inputExpirationDate.type = PMInputType.EXPIRATION_DATE
        // Five characters fits a two-digit month, a slash and a two-digit year. Callers later
        // strip the slash to get four digits.
        binding.inputExpirationDate.maxLength = 5
        binding.inputExpirationDate.onFocusChangeListener = focusInputListener
        binding.inputExpirationDate.addTextChangedListener(expirationDateTextWatcher)

        //CVV
        binding.inputCVV.text = ""
        binding.inputCVV.ID = PMInputID.INPUT_CVV
        binding.inputCVV.type = PMInputType.ONLY_NUMBER
        // Uses the detected brand's CVV length, or 3 when no brand is set. The CVV watcher and
        // formIsCompleted both compare against this maxLength.
        binding.inputCVV.maxLength = currentBrand?.lengthCVV ?: 3
        binding.inputCVV.onFocusChangeListener = focusInputListener
        binding.inputCVV.addTextChangedListener(cvvTextWatcher)
        binding.btnShowHelpCvv.setColorFilter(styleConfig.buttonColor.toColor())
        binding.btnShowHelpCvv.setOnClickListener {
            showHelpCvvDialog()
        }

        //CARDHOLDER NAME
        binding.inputCardHolderName.text = ""
        binding.inputCardHolderName.ID = PMInputID.INPUT_CARDHOLDER_NAME
        binding.inputCardHolderName.type = PMInputType.NAME
        binding.inputCardHolderName.maxLength = 50
        // The field is first cleared, then given the default first name, or left empty when no
        // default exists.
        binding.inputCardHolderName.text = defaultFormData["cardHolderFirstName"] ?: ""
        binding.inputCardHolderName.onFocusChangeListener = focusInputListener
        binding.inputCardHolderName.addTextChangedListener(cardHolderNameTextWatcher)

        //CARDHOLDER LASTNAME
        binding.inputCardHolderLastName.text = ""
        binding.inputCardHolderLastName.ID = PMInputID.INPUT_CARDHOLDER_LASTNAME
        binding.inputCardHolderLastName.type = PMInputType.NAME
        binding.inputCardHolderLastName.maxLength = 50
        binding.inputCardHolderLastName.text = defaultFormData["cardHolderLastName"] ?: ""
        binding.inputCardHolderLastName.onFocusChangeListener = focusInputListener
        binding.inputCardHolderLastName.addTextChangedListener(cardHolderLastNameTextWatcher)

        //CARDHOLDER EMAIL
        binding.inputCardHolderEmail.text = ""
        binding.inputCardHolderEmail.ID = PMInputID.INPUT_EMAIL
        // Type NONE applies no input restriction. Validity comes only from isValidEmail, both in
        // the watcher and in formIsCompleted.
        binding.inputCardHolderEmail.type = PMInputType.NONE
        binding.inputCardHolderEmail.maxLength = 50
        binding.inputCardHolderEmail.text = defaultFormData["cardHolderEmail"] ?: ""
        binding.inputCardHolderEmail.onFocusChangeListener = focusInputListener
        binding.inputCardHolderEmail.addTextChangedListener(cardHolderEmailTextWatcher)

        //SAVE ON WALLET
        CompoundButtonCompat.setButtonTintList(
            binding.btnSaveCard, ColorStateList.valueOf(
                styleConfig.buttonColor.toColor()
            )
        )
        // Hidden when the wallet is disabled. The next line then checks the box only when it is
        // visible, so the default is to save the card whenever the wallet is enabled.
        binding.btnSaveCard.isHidden(!enableWallet)
        binding.btnSaveCard.isChecked = binding.btnSaveCard.visibility == View.VISIBLE
        binding.labelReminder.setTextColor(styleConfig.buttonColor.toColor())
        // The reminder label is shown only when the paymentValidation enabled value is the exact
        // string "true". A null anywhere along the chain hides it.
        binding.labelReminderValidation.isHidden(merchantConfig.services?.tokenization?.paymentValidation?.enabled != "true")
    }

    /**
     * Build footer view
     */
    private fun buildFooterView() {
        // The bundled logo is set first, so a logo always shows even when the remote image is
        // missing or fails to load.
        binding.imageProviderLogo.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.payme_logo
            )
        )
        styleConfig.urlProviderLogo?.let { url ->
            PMImageLoader.loadImage(url) { bitmap ->
                activity?.runOnUiThread {
                    bitmap?.let {
                        binding.imageProviderLogo.setImageBitmap(it)
                    }
                }
            }
        }

        binding.btnContinue.textColor = styleConfig.buttonTextColor.toColor()
        binding.btnContinue.bgColorEnable = styleConfig.buttonColor.toColor()
        // Stays disabled until insertingDataOnForm finds formIsCompleted true.
        binding.btnContinue.isEnabled = false
        binding.btnContinue.setOnClickListener {
            startProcess()
        }
    }

    /**
     * Only the CVV input reacts: gaining focus calls beginEditingCVV on the preview, and losing it
     * calls endEditingCVV. Other inputs share this listener but have no branch.
     */
    private val focusInputListener: View.OnFocusChangeListener =
        View.OnFocusChangeListener { view, hasFocus ->
            when (view) {
                binding.inputCVV -> {
                    when (hasFocus) {
                        true -> binding.creditCardView.beginEditingCVV()
                        else -> binding.creditCardView.endEditingCVV()
                    }
                }
            }
        }

    private val cardNumberTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(et: Editable?) {
            if (canEditCardNumber) {
                // Only edits made while the field has focus are handled. Text set by code, such as
                // the clearing in buildFormView, is ignored unless the field is focused.
                if (binding.inputCardNumber.hasFocus()) {
                    canEditCardNumber = false
                    val etCardNumberRemoveWhiteSpaces = et.toString().removeWhitespace()
                    // An empty number resets the CVV length to 3, clears the brand and marks the
                    // field in error, which keeps formIsCompleted false.
                    if (etCardNumberRemoveWhiteSpaces.isEmpty()) {
                        binding.inputCVV.maxLength = 3
                        currentBrand = null
                        binding.inputCardNumber.hasError = true
                    } else {
                        // The brand is detected from the digits alone, restricted to
                        // listBrandAvailable. DEFAULT is treated as not recognised.
                        val brandForEstablish =
                            PMBrandUtil.shared.getBrand(
                                etCardNumberRemoveWhiteSpaces,
                                listBrandAvailable
                            )
                        // Lengths are updated only when the brand changes, so ordinary typing
                        // within one brand does not reapply them.
                        if (brandForEstablish != currentBrand) {
                            binding.inputCVV.maxLength = brandForEstablish.lengthCVV
                            currentBrand = brandForEstablish
                            binding.inputCardNumber.maxLength = brandForEstablish.maxLength
                        }
                        // The field is in error unless the brand is known, the digit count has
                        // reached the brand's maxLength, and the Luhn check passes. For a brand
                        // with maxLength 16, fifteen digits stay in error even if they would pass
                        // Luhn.
                        binding.inputCardNumber.hasError = (
                            brandForEstablish == PMBrand.DEFAULT ||
                                    etCardNumberRemoveWhiteSpaces.length < brandForEstablish.maxLength ||
                                    !PMBrandUtil.shared.luhnCheck(etCardNumberRemoveWhiteSpaces)
                        )
                        // The digits are regrouped by the brand's cardFormat. A trailing space is
                        // trimmed, so four digits whose format puts a separator after them show as
                        // four digits with no space.
                        var newCardNumberFormatted = PMBrandUtil.shared.applyFormat(
                            brandForEstablish.cardFormat,
                            etCardNumberRemoveWhiteSpaces,
                            false
                        )
                        if (newCardNumberFormatted.last().toString() == " ") {
                            newCardNumberFormatted = newCardNumberFormatted.dropLast(1)
                        }
                        // The text is rewritten only when the formatting differs, and
                        // canEditCardNumber blocks the nested watcher call. The posted runnable
                        // moves the caret to the end, but only if the text has not changed length
                        // again before it runs.
                        if (newCardNumberFormatted != et.toString()) {
                            binding.inputCardNumber.text = newCardNumberFormatted
                            binding.inputCardNumber.post {
                                if (binding.inputCardNumber.text.length == newCardNumberFormatted.length)
                                    binding.inputCardNumber.setSelection(newCardNumberFormatted.length)
                            }
                        }
                    }
                    // The guard is released before the preview update and keyboard move, so the
                    // next user edit is processed normally.
                    canEditCardNumber = true

                    insertingDataOnForm(et.toString(), PMInputID.INPUT_CARD_NUMBER)

                    currentBrand?.let {
                        // Once the digits reach the brand's full length, focus moves to the
                        // expiration input.
                        if (etCardNumberRemoveWhiteSpaces.length == it.maxLength) {
                            binding.inputExpirationDate.showKeyboard()
                        }
                    }
                }

            }
        }
    }

    private val expirationDateTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(et: Editable?) {
            if (binding.inputExpirationDate.hasFocus()) {
                // In error until all five characters are present. At full length, focus moves on
                // to the CVV input.
                binding.inputExpirationDate.hasError = et.toString().length < 5
                insertingDataOnForm(et.toString(), PMInputID.INPUT_EXPIRATION_DATE)
                if (et.toString().length == binding.inputExpirationDate.maxLength) {
                    binding.inputCVV.showKeyboard()
                }
            }
        }
    }

    private val cvvTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCVV.hasFocus()) {
                // In error while shorter than the brand's CVV length. Reaching that length hides
                // the keyboard, because CVV is the last card field.
                binding.inputCVV.hasError = et.toString().length < binding.inputCVV.maxLength
                insertingDataOnForm(et.toString(), PMInputID.INPUT_CVV)
                if (et.toString().length == binding.inputCVV.maxLength) {
                    binding.inputCVV.hideKeyboard()
                }
            }
        }
    }

    private val cardHolderNameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCardHolderName.hasFocus()) {
                // Any non-empty name is accepted. The 50-character cap comes from maxLength.
                binding.inputCardHolderName.hasError = et.toString().isEmpty()
                insertingDataOnForm(et.toString(), PMInputID.INPUT_CARDHOLDER_NAME)
            }
        }
    }

    private val cardHolderLastNameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCardHolderLastName.hasFocus()) {
                binding.inputCardHolderLastName.hasError = et.toString().isEmpty()
                insertingDataOnForm(et.toString(), PMInputID.INPUT_CARDHOLDER_LASTNAME)
            }
        }
    }

    private val cardHolderEmailTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(et: Editable?) {
            if (binding.inputCardHolderEmail.hasFocus()) {
                // The error flag follows isValidEmail. The value also passes through
                // insertingDataOnForm, mainly so the continue button is recomputed.
                binding.inputCardHolderEmail.hasError = !et.toString().isValidEmail()
                insertingDataOnForm(et.toString(), PMInputID.INPUT_EMAIL)
            }
        }
    }

    /**
     * Insert data on form when is called by a input change listener
     */
    private fun insertingDataOnForm(value: String, inputID: PMInputID) {
        // Copies the value to the matching preview field. Email has no preview field, so it falls
        // to the else branch, which only prints.
        when (inputID) {
            PMInputID.INPUT_CARD_NUMBER -> binding.creditCardView.cardNumberString = (
                value
            )
            PMInputID.INPUT_EXPIRATION_DATE -> binding.creditCardView.expirationDateString = (
                value
            )
            PMInputID.INPUT_CVV -> binding.creditCardView.cvvString = (
                value
            )
            PMInputID.INPUT_CARDHOLDER_NAME -> binding.creditCardView.cardHolderName = (
                value
            )
            PMInputID.INPUT_CARDHOLDER_LASTNAME -> binding.creditCardView.cardHolderLastName = (
                value
            )
            else -> println("No action for this Input")
        }
        // The whole form is rechecked after every handled edit. Making any earlier field invalid
        // disables the button again, even when the current field is valid.
        binding.btnContinue.isEnabled = formIsCompleted()
    }

    /**
     * Verified if the form is correctly filled
     */
    private fun formIsCompleted(): Boolean {
        // Checks are made in order and return at the first failure: brand known, exact brand
        // length, Luhn, a full five-character expiry, CVV at exactly maxLength, non-empty names,
        // valid email. The current text of every input is read, not the per-field error flags.
        val cardNumber = binding.inputCardNumber.text.toString().removeWhitespace()
        if (currentBrand == null || currentBrand == PMBrand.DEFAULT) {
            return false
        }
        // Non-null here because of the check just above.
        if (cardNumber.length != currentBrand!!.maxLength) {
            return false
        }
        if (!PMBrandUtil.shared.luhnCheck(cardNumber)) {
            return false
        }
        val expDate = binding.inputExpirationDate.text.toString()
        if (expDate.length != binding.inputExpirationDate.maxLength) {
            return false
        }
        val cvv = binding.inputCVV.text.toString()
        if (cvv.length != binding.inputCVV.maxLength) {
            return false
        }
        val cardHolderName = binding.inputCardHolderName.text.toString()
        if (cardHolderName.isEmpty()) {
            return false
        }
        val cardHolderLastName = binding.inputCardHolderLastName.text.toString()
        if (cardHolderLastName.isEmpty()) {
            return false
        }
        val cardHolderEmail = binding.inputCardHolderEmail.text.toString()
        if (!cardHolderEmail.isValidEmail()) {
            return false
        }
        return true
    }

    /**
     * Send card data to tokenize
     */
    private fun tokenizeCard() {
        // The metadata carries the merchant code and an affiliation code. That code comes from the
        // post request for CREATE, and from the existing affiliation for any other action.
        val metadata = hashMapOf<String, String>().also {
            it["rps_merchant_code"] = merchantCode
            it["rps_merchant_affiliation_code"] = when (affiliationAction) {
                PAYMEAffiliationAction.CREATE -> this.affiliationPostRequest.affiliationCode
                else -> this.currentAffiliation.affiliationCode
            }
        }
        val tokenizePostRequest = TokenizePostRequest(
            merchantCode = this.merchantCode,
            card = TokenizeCardReq(
                pan = binding.inputCardNumber.text.toString().removeWhitespace(),
                expiryDate = binding.inputExpirationDate.text.toString().removeChar("/"),
                cvv = binding.inputCVV.text.toString(),
                cardHolder = ChargesCardHolder(
                    firstName = binding.inputCardHolderName.text.toString(),
                    lastName = binding.inputCardHolderLastName.text.toString(),
                    email = binding.inputCardHolderEmail.text.toString()
                )
            ),
            device = PMUtil.getDeviceData(requireContext()),
            additionalFields = metadata
        )
        // Success goes to processTokenizeCardSuccess and any error goes to
        // processTokenizeCardError. onResponds3DSecure wires finalizeTokenization the same way.
        tokenizeRepository.tokenizeCard(object :
            INTokenizeCallback.CallbackPost {
            override fun onSuccess(response: TokenizePostResponse) {
                processTokenizeCardSuccess(response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                processTokenizeCardError(errorCode)
            }
        }, tokenizePostRequest)
    }

    /**
     * Process card data to perform the affiliation
     */
    private fun processTokenizeCardSuccess(response: TokenizePostResponse) {

        // The string success flag is true only for the text "true", ignoring case. Anything else
        // takes the failure branch.
        if (response.success.toBoolean()) {
            loadingDialog.showLoading(resources.getString(R.string.payme_processing_affiliation))
            // The token and card details come from the response, but the expiry is taken from the
            // form input without its slash. The cardholder name joins the response's first and
            // last names with one space.
            val walletTokenCard = WalletTokenCard(
                token = response.token!!,
                brand = response.card!!.brand,
                bin = response.card!!.bin,
                lastPan = response.card!!.lastPan,
                expiryDate = binding.inputExpirationDate.text.toString().removeChar("/"),
                issuerName = response.card!!.issuerName,
                cardholderName = "${response.card!!.cardHolder.firstName} ${response.card!!.cardHolder.lastName}",
                cardholderEmail = response.card!!.cardHolder.email
            )
            // The wallet save is started before the affiliation call and is not awaited. saveCard
            // takes no callback here, so its outcome does not change the flow.
            if (enableWallet && binding.btnSaveCard.isChecked) {
                saveTokenOnWallet(walletTokenCard)
            }
            // CREATE posts a new affiliation and UPDATE puts the existing one. Any other action
            // leaves the loading dialog showing with no further call from this method.
            when (affiliationAction) {
                PAYMEAffiliationAction.CREATE -> {
                    registerAffiliation(walletTokenCard)
                }
                PAYMEAffiliationAction.UPDATE -> {
                    updateAffiliation(walletTokenCard)
                }
                else -> {}
            }
        } else {
            // A failed tokenization with status code "06" starts 3DS using the paymentValidation
            // map from the response. Other failures show the reason from paymentValidation,
            // otherwise the first status message, otherwise an empty string.
            if (response.meta.status.code == "06") {
                initAuthenticationProcess(response.paymentValidation!!)
            } else {
                showResultScreen(
                    response.paymentValidation?.get("reason")
                        ?: response.meta.status.messages.first().value ?: ""
                )
            }
        }
    }

    /**
     * Show error message to user when tokenizing process fails
     */
    private fun processTokenizeCardError(errorCode: String) {
        // Every tokenization error shows this same fixed message, whatever the errorCode.
        showResultScreen("Ocurrió un error al validar la tarjeta")
    }

    /**
     * Save the tokenized card on the wallet
     */
    private fun saveTokenOnWallet(token: WalletTokenCard) {
        // The request reuses the merchant code and device data, with the token card built in
        // processTokenizeCardSuccess.
        val walletPostRequest =
            WalletPostRequest(
                merchantCode = this.merchantCode,
                userID = walletUserID.orEmpty(),
                tokenCard = token,
                device = PMUtil.getDeviceData(requireContext())
            )
        walletRepository.saveCard(request = walletPostRequest)
    }

    /**
     * Validate the card with 3DS
     */
    private fun initAuthenticationProcess(paymentValidation: HashMap<String, String>) {
        // Shared by the fetch task and the timeout thread. Both post to the UI thread, and
        // compareAndSet lets only the first to arrive call processAuthentication.
        val authenticationStarted = AtomicBoolean(false)
        val fetchAuthenticationData = Runnable {
            // Written on the executor thread and read later on the UI thread when the 3DS outcome
            // arrives in onResponds3DSecure.
            tokenValidationID = paymentValidation["validation_id"] ?: ""
            var merchantOperationNumber = ""
            val amount = paymentValidation["amount"] ?: ""
            val currency = paymentValidation["currency"] ?: ""
            var acquirerKey = ""
            var acquirerMerchantID = ""
            // These defaults are used whenever the fetch does not return 200. Amount and currency
            // still come from paymentValidation either way.
            var requestorChallengeInd = "04"
            val continueUrl = paymentValidation["continue_url"] ?: ""
            // An empty or malformed continue_url throws inside the task. future.get then raises,
            // and the waiting thread starts authentication with every field empty.
            val url = URL(continueUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            // Only a 200 response is read and parsed. Other status codes keep the defaults above
            // and still start authentication.
            if (urlConnection.responseCode == 200) {
                val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                val result = StringBuilder()
                var currentLine: String? = bufferedReader.readLine()
                while (currentLine != null) {
                    result.append(currentLine)
                    currentLine = bufferedReader.readLine()
                }
                bufferedReader.close()
                // optString returns an empty string for missing keys. The challenge indicator
                // falls back to "04" when that key is missing.
                val jsonObject = JSONObject(result.toString())
                merchantOperationNumber = jsonObject.optString("merchant_operation_number")
                acquirerKey = jsonObject.optString("acquirer_key")
                acquirerMerchantID = jsonObject.optString("acquirer_merchant_id")
                requestorChallengeInd = jsonObject.optString("tds_requestor_challenge_ind", "04")
            }
            // processAuthentication touches views and starts the 3DS client, so it is posted to
            // the UI thread.
            requireActivity().runOnUiThread {
                if (authenticationStarted.compareAndSet(false, true)) processAuthentication(
                    merchantOperationNumber,
                    amount,
                    currency,
                    acquirerKey,
                    acquirerMerchantID,
                    requestorChallengeInd
                )
            }
        }
        // A one-thread executor runs the fetch. The separate Thread below waits on the result, so
        // neither the network call nor the wait blocks the UI thread.
        val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
        val future = executor.submit(fetchAuthenticationData)
        // A separate waiting thread blocks for up to 40 seconds waiting for the fetch. On timeout or any
        // exception the task is cancelled and authentication still starts, with every field empty.
        // Authentication starts only once per call.
        Thread {
            try {
                // A normal return means the fetch task has already posted its own start, so this
                // thread does nothing more.
                future.get(40, TimeUnit.SECONDS)
            } catch (e: Exception) {
                // cancel(true) interrupts a fetch still in progress. Its later post, if any, loses
                // the compareAndSet race.
                future.cancel(true)
                activity?.runOnUiThread {
                    if (authenticationStarted.compareAndSet(false, true)) processAuthentication("", "", "", "", "", "")
                }
            } finally {
                // The executor is shut down on every path, success, timeout or error.
                executor.shutdown()
            }
        }.start()
    }

    /**
     * Start the 3DS authentication with the card and beneficiary data
     */
    private fun processAuthentication(
        merchantOperationNumber: String,
        amount: String,
        currency: String,
        acquirerKey: String,
        acquirerMerchantID: String,
        requestorChallengeInd: String
    ) {
        // For CREATE, the beneficiary comes from the post request. For any other action, it comes
        // from the existing affiliation.
        val beneficiary: ChargesAddress = when (affiliationAction) {
            PAYMEAffiliationAction.CREATE -> this.affiliationPostRequest.beneficiary
            else -> this.currentAffiliation.beneficiary
        }
        val cardHolderData = CardHolderData().also {
            // The 3DS cardholder name is the beneficiary's name, not the name typed in the form.
            // Card number and email do come from the inputs.
            it.cardholderName = "${beneficiary.firstName} ${beneficiary.lastName}"
            it.acctType = "01"
            it.acctNumber = binding.inputCardNumber.text.toString().removeWhitespace()
            // The expiry digits are reordered from MMyy to yyMM. For example, month digits MM and
            // year digits YY become YYMM.
            it.cardExpiryDate =
                binding.inputExpirationDate.text.toString().removeChar("/").changeDateFormat(
                    "MMyy", "yyMM"
                )
            it.email = binding.inputCardHolderEmail.text.toString()
            // A missing phone becomes an empty string.
            it.mobilePhone = beneficiary.phone?.getPhone().orEmpty()
            it.addrMatch = "Y"
            // Billing and shipping addresses both use the beneficiary location, consistent with
            // addrMatch "Y". The country is converted with toCountryNumericCode.
            it.billAddrCountry = beneficiary.location.country.toCountryNumericCode()
            it.billAddrCity = beneficiary.location.city
            it.billAddrLine1 = beneficiary.location.line1
            it.billAddrLine2 = beneficiary.location.line2
            it.shipAddrCountry = beneficiary.location.country.toCountryNumericCode()
            it.shipAddrCity = beneficiary.location.city
            it.shipAddrLine1 = beneficiary.location.line1
            it.shipAddrLine2 = beneficiary.location.line2
        }
        val purchaseData = PurchaseData().also {
            it.messageCategory = MessageCategory.PA
            it.tsdRequestorAuthInd = "01"
            it.transType = "01"
            it.purchaseNumber = merchantOperationNumber
            it.purchaseAmount = amount
            it.purchaseCurrency = currency
            // The exponent comes from the merchant configuration for the same currency. The date
            // is the current time formatted as yyyyMMddHHmmss.
            it.purchaseExponent = merchantConfig.getCurrencyExponent(currency)
            it.purchaseDate = Date().changeDateFormat("yyyyMMddHHmmss")
        }
        val tdsClientRequest = TDSClientRequest(
            acquirerMerchantID,
            requestorChallengeInd,
            cardHolderData,
            purchaseData
        )
        // The client is given this fragment as its delegate and the fetched acquirer key. The
        // environment is set only for PRODUCTION; otherwise the client keeps its own default.
        val threeDSClient = ThreeDSClient(this, acquirerKey)
        if (PMGlobalConfiguration.environment == PaymeEnvironment.PRODUCTION) {
            threeDSClient.setEnvironment(TDSEnvironment.PRODUCTION)
        }
        threeDSClient.authenticateTransaction(requireActivity(), tdsClientRequest)
        // The loading dialog is hidden once authenticateTransaction returns. onResponds3DSecure
        // shows it again when the outcome arrives.
        loadingDialog.hideLoading()
    }

    /**
     * Runs when the 3DS client reports back. The outcome is packed into fields for
     * finalizeTokenization, which is keyed by tokenValidationID.
     */
    override fun onResponds3DSecure(tdsClientResponse: TDSClientResponse) {
        loadingDialog.showLoading(resources.getString(R.string.payme_validating_card))

        // These seven response values are serialized with Gson into one JSON string under
        // authentication_result.
        val authenticationResult = hashMapOf<String, Any?>().also {
            it["trans_status"] = tdsClientResponse.transStatus
            it["message_version"] = tdsClientResponse.protocolVersion
            it["eci"] = tdsClientResponse.eci
            it["authentication_value"] = tdsClientResponse.authValue
            it["three_ds_server_trans_id"] = tdsClientResponse.tdsServerTransID
            it["ds_trans_id"] = tdsClientResponse.dsTransID
            it["vci"] = tdsClientResponse.vci
        }
        val fields = hashMapOf<String, String>().also {
            // A successful authentication sends status "00" and any other outcome sends "01", with
            // a matching message.
            it["status_code"] = if (tdsClientResponse.success) "00" else "01"
            it["status_message"] =
                if (tdsClientResponse.success) "Autentication finalizada" else "Error en la autenticacion"
            it["authentication_result"] = Gson().toJson(authenticationResult)
        }
        // The finalization response goes through processTokenizeCardSuccess again. A success
        // proceeds to the wallet and affiliation steps, and another "06" would start a new 3DS
        // round.
        tokenizeRepository.finalizeTokenization(object : INTokenizeCallback.CallbackPost {
            override fun onSuccess(response: TokenizePostResponse) {
                processTokenizeCardSuccess(response)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                processTokenizeCardError(errorCode)
            }
        }, this.tokenValidationID, fields)
    }

    /**
     * Send data collected to affiliate
     */
    private fun registerAffiliation(token: WalletTokenCard) {
        // The token fields are written onto the post request object passed in by the factory,
        // which is then sent as a whole.
        this.affiliationPostRequest.card = AffiliationTokenCard(
            token = token.token,
            expiryDate = token.expiryDate,
            brand = token.brand,
            bin = token.bin,
            lastPan = token.lastPan,
            issuerName = token.issuerName,
            cardholderName = token.cardholderName
        )
        affiliationRepository.createAffiliation(object : INAffiliationCallback.CallbackPost {
            override fun onSuccess(response: AffiliationBaseResponse) {
                // The server's own success flag, code and first status message are passed on, so
                // an unsuccessful reply still closes the SDK with that result.
                val paymeResponse = PAYMEAffiliationResponse(
                    success = response.success.toBoolean(),
                    resultCode = response.meta.status.code,
                    resultMessage = response.meta.status.messages.first().value ?: "",
                    result = PMUtil.generateResultForCommerce(response.affiliation)
                )
                showResultScreen(paymeResponse)
            }

            override fun onError(errorCode: String, errorDetail: String) {
                // Transport or server errors are mapped to the internal-error result code, with
                // the message built from "errorCode - errorDetail".
                val errorMessage = "$errorCode - $errorDetail"
                val paymeResponse = PAYMEAffiliationResponse(
                    success = false,
                    resultCode = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                    resultMessage = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(
                        requireContext(),
                        errorMessage
                    )
                )
                showResultScreen(paymeResponse)
            }
        }, this.affiliationPostRequest)
    }

    /**
     * Send data collected to update affiliation
     */
    private fun updateAffiliation(token: WalletTokenCard) {
        this.affiliationPutRequest.card = AffiliationTokenCard(
            token = token.token,
            expiryDate = token.expiryDate,
            brand = token.brand,
            bin = token.bin,
            lastPan = token.lastPan,
            issuerName = token.issuerName,
            cardholderName = token.cardholderName
        )
        // The update is addressed by merchant code and the existing affiliation's code, with the
        // put request carrying the new card.
        affiliationRepository.updateAffiliation(
            callback = object : INAffiliationCallback.CallbackPut {
                override fun onSuccess(response: AffiliationBaseResponse) {
                    val paymeResponse = PAYMEAffiliationResponse(
                        success = response.success.toBoolean(),
                        resultCode = response.meta.status.code,
                        resultMessage = response.meta.status.messages.first().value ?: "",
                        result = PMUtil.generateResultForCommerce(response.affiliation)
                    )
                    showResultScreen(paymeResponse)
                }

                override fun onError(errorCode: String, errorDetail: String) {
                    val errorMessage = "$errorCode - $errorDetail"
                    val paymeResponse = PAYMEAffiliationResponse(
                        success = false,
                        resultCode = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                        resultMessage = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(
                            requireContext(),
                            errorMessage
                        )
                    )
                    showResultScreen(paymeResponse)
                }
            },
            merchantCode = this.merchantCode,
            affiliationCode = this.currentAffiliation.affiliationCode,
            request =this.affiliationPutRequest
        )
    }

    /**
     * Close the SDK returning the result of the affiliation process.
     */
    private fun showResultScreen(response: PAYMEAffiliationResponse) {
        loadingDialog.hideLoading()
        // The SDK is closed only when the host is PMAffiliationActivity. With any other host, only
        // the loading dialog is hidden.
        when (val activity = requireActivity()) {
            is PMAffiliationActivity -> {
                activity.closeSDK(response)
            }
        }
    }

    /**
     * Show the result fragment with a message when is there an error in the validation process
     */
    private fun showResultScreen(tokenErrorDescription: String) {
        loadingDialog.hideLoading()
        // Set so that returning from the result fragment triggers a form rebuild in onResume.
        canCleanForm = true
        val fragment =
            PMAffiliationResultFragment.newInstance(tokenErrorDescription, styleConfig)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                com.zenvevan.payme.R.anim.pm_from_right,
                com.zenvevan.payme.R.anim.pm_to_left,
                com.zenvevan.payme.R.anim.pm_from_left,
                com.zenvevan.payme.R.anim.pm_to_right
            )
            // Replaces the host's viewBody content and adds to the back stack so back returns to
            // this form. commitAllowingStateLoss lets the commit proceed even after state has been
            // saved.
            replace(R.id.viewBody, fragment)
            addToBackStack(null)
            commitAllowingStateLoss()
        }
    }

    /**
     * Show dialog with background to helping the user with the CVV where is located
     */
    private fun showHelpCvvDialog() {
        PMUtil.hideKeyBoard(requireActivity())
        alertDialog.showHelpCvvDialog()
    }

    /**
     * Start affiliation process
     */
    private fun startProcess() {
        // The listener is removed so repeated taps cannot start a second tokenization. It is
        // restored only when buildFooterView runs again during cleanForm.
        binding.btnContinue.setOnClickListener(null)
        PMUtil.hideKeyBoard(requireActivity())
        loadingDialog.showLoading(resources.getString(R.string.payme_validating_card))
        tokenizeCard()
    }

    /**
     * Both factories set fields directly instead of using an arguments Bundle. The fragment must
     * therefore be created through one of them and used only in that same instance.
     */
    companion object {
        /**
         * Create the fragment to register a new affiliation
         */
        fun newInstance(
            affiliationPostRequest: AffiliationPostRequest,
            merchantConfig: ConfigurationData,
            sessionToken: String,
            merchantCode: String,
            defaultFormData: HashMap<String, String>,
            enableWallet: Boolean,
            walletUserID: String?,
            styleConfig: PMStyleConfig,
            listBrandAvailable: List<PMBrand>
        ): PMAffiliationCaptureFormFragment {
            val fragment = PMAffiliationCaptureFormFragment()
            // The CREATE factory leaves currentAffiliation and affiliationPutRequest unset. The
            // CREATE branches never read them.
            fragment.affiliationAction = PAYMEAffiliationAction.CREATE
            fragment.affiliationPostRequest = affiliationPostRequest
            fragment.merchantConfig = merchantConfig
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.defaultFormData = defaultFormData
            fragment.enableWallet = enableWallet
            fragment.walletUserID = walletUserID
            fragment.styleConfig = styleConfig
            fragment.listBrandAvailable = listBrandAvailable
            return fragment
        }

        /**
         * Create the fragment to update an existing affiliation
         */
        fun newInstance(
            currentAffiliation: AffiliationDetail,
            affiliationPutRequest: AffiliationPutRequest,
            merchantConfig: ConfigurationData,
            sessionToken: String,
            merchantCode: String,
            defaultFormData: HashMap<String, String>,
            enableWallet: Boolean,
            walletUserID: String?,
            styleConfig: PMStyleConfig,
            listBrandAvailable: List<PMBrand>
        ): PMAffiliationCaptureFormFragment {
            val fragment = PMAffiliationCaptureFormFragment()
            // The UPDATE factory leaves affiliationPostRequest unset. tokenizeCard and
            // processAuthentication read currentAffiliation through their non-CREATE branches
            // instead.
            fragment.affiliationAction = PAYMEAffiliationAction.UPDATE
            fragment.currentAffiliation = currentAffiliation
            fragment.affiliationPutRequest = affiliationPutRequest
            fragment.merchantConfig = merchantConfig
            fragment.sessionToken = sessionToken
            fragment.merchantCode = merchantCode
            fragment.defaultFormData = defaultFormData
            fragment.enableWallet = enableWallet
            fragment.walletUserID = walletUserID
            fragment.styleConfig = styleConfig
            fragment.listBrandAvailable = listBrandAvailable
            return fragment
        }
    }
}
