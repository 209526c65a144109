/*
 * Runs an affiliation flow as an activity. It reads the session token, merchant code and request
 * from the launching intent and validates them. It then chains three asynchronous steps: merchant
 * configuration, a lookup of any existing affiliation for the code, and optionally the user's
 * stored wallet cards, with each success callback starting the next step. When the chain finishes,
 * buildActivityView restyles the window, builds the create or update request with pre-filled form
 * values, and places a capture-form or beneficiary fragment in the body. Each failure that ends
 * the flow is reported through closeSDK, and fields filled along the chain must be set before
 * buildActivityView reads them.
 */
package com.zenvevan.payme.core.activities.affiliation

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction
import com.zenvevan.payme.client.model.request.PAYMEAffiliationRequest
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliateBeneficiaryFragment
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliationCaptureFormFragment
import com.zenvevan.payme.core.activities.affiliation.fragments.PMAffiliationResultFragment
import com.zenvevan.payme.core.enums.PMAffilResultCode
import com.zenvevan.payme.core.enums.PMAffiliationState
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.exceptions.PMBadRequestException
import com.zenvevan.payme.core.exceptions.PMCommerceConfigException
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPostRequest
import com.zenvevan.payme.core.model.affiliation.request.AffiliationPutRequest
import com.zenvevan.payme.core.model.affiliation.response.AffiliationBaseResponse
import com.zenvevan.payme.core.model.affiliation.response.AffiliationDetail
import com.zenvevan.payme.core.model.charges.request.ChargesAddress
import com.zenvevan.payme.core.model.charges.request.ChargesDocument
import com.zenvevan.payme.core.model.charges.request.ChargesLocation
import com.zenvevan.payme.core.model.charges.request.ChargesPhone
import com.zenvevan.payme.core.model.config.response.ConfigurationData
import com.zenvevan.payme.core.model.config.response.ConfigurationResponse
import com.zenvevan.payme.core.model.wallet.response.WalletGetResponse
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.rest.interfaces.affiliations.INAffiliationCallback
import com.zenvevan.payme.core.rest.interfaces.config.INMerchantConfigCallback
import com.zenvevan.payme.core.rest.interfaces.wallet.INWalletCallback
import com.zenvevan.payme.core.rest.repositories.AffiliationRepository
import com.zenvevan.payme.core.rest.repositories.ConfigRepository
import com.zenvevan.payme.core.rest.repositories.WalletRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.PMValidations
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.isHidden
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityAffiliationBinding

/**
 * Fragments reach back into this activity through paymeResponse, listWalletToken, hideBackButton
 * and closeSDK, which are the only non-private members besides the lifecycle overrides.
 */
class PMAffiliationActivity : AppCompatActivity() {

    companion object {
        /**
         * Holds the delegate only between the caller setting it and onCreate taking it; onDestroy
         * refills it only when the activity is being recreated for a configuration change.
         */
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

    /**
     * Pre-fill values for the card form, keyed by cardHolderFirstName, cardHolderLastName and
     * cardHolderEmail; buildAffiliationRequests fills it and the loaded fragment receives it.
     */
    private val defaultFormData: HashMap<String, String> = HashMap()
    private lateinit var binding: PmActivityAffiliationBinding
    private lateinit var merchantCode: String
    private lateinit var sessionToken: String
    private lateinit var paymeRequest: PAYMEAffiliationRequest
    /**
     * When non-null, returnCommerce reports this response instead of the abandoned result.
     */
    var paymeResponse: PAYMEAffiliationResponse? = null
    /**
     * Only one of these two is built, depending on the request action: the post request for
     * CREATE, the put request for UPDATE.
     */
    private var affiliationPostRequest: AffiliationPostRequest? = null
    private var affiliationPutRequest: AffiliationPutRequest? = null
    /**
     * Set only on the path that proceeds past the lookup; it stays null when a CREATE lookup
     * failed or the response carried no affiliation.
     */
    private var currentAffiliation: AffiliationDetail?= null
    private var paymeDelegate: PaymeClientDelegate? = null
    private lateinit var loadingDialog: PMLoadingDialog
    private lateinit var merchantConfig: ConfigurationData
    private lateinit var alertDialog: PMAlertDialog
    /**
     * True only when the merchant config enables the wallet and the request carries a non-empty
     * walletUserID; decided in initGetWallet.
     */
    private var enableWallet: Boolean = false
    /**
     * Holds the stored cards left after brand filtering and after removing the card already on the
     * current affiliation. When it is empty for CREATE, the capture form is shown instead of the
     * beneficiary screen.
     */
    var listWalletToken: MutableList<WalletTokenCard> = mutableListOf()
    private val styleConfig: PMStyleConfig = PMStyleConfig()
    /**
     * Starts as every PMBrand entry. processGetCommerceConfigSuccess replaces it with the
     * merchant's tokenization brands, or with an empty list when none are configured, which then
     * filters out every wallet card.
     */
    private var listBrandAvailable : List<PMBrand> = mutableListOf<PMBrand>().apply { this.addAll(PMBrand.entries) }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the activity leaves the foreground, whichever fragment is
        // showing.
        PMUtil.hideKeyBoard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hand the delegate back to the recreated instance after a configuration change
        if (isChangingConfigurations) {
            staticPaymeDelegate = paymeDelegate
        }
    }

    override fun onBackPressed() {
        // The system back press sends the whole task to the background rather than finishing, so
        // no result is reported; in-app navigation goes through the header button and backScreen.
        moveTaskToBack(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: their values live only in fields; the body is rebuilt
        super.onCreate(null)
        binding = PmActivityAffiliationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The delegate is handed over through a static field and cleared at once, so the activity
        // owns the only reference and a later launch cannot reuse or leak this one; onDestroy hands
        // it back to an activity recreated for a configuration change.
        paymeDelegate = staticPaymeDelegate
        staticPaymeDelegate = null

        // Each extra is required: the !! throws when one is absent, and this happens before
        // initializeActivity's try block.
        sessionToken = intent.getStringExtra("SESSION_TOKEN")!!
        merchantCode = intent.getStringExtra("MERCHANT_CODE")!!
        paymeRequest = intent.getParcelableExtra<PAYMEAffiliationRequest>("PM_AFFILIATION_REQUEST")!!
        // Created before initializeActivity so closeSDK can hide it even when validation fails at
        // once.
        loadingDialog = PMLoadingDialog(this)

        initializeActivity()
    }

    private fun initializeActivity() {
        try {
            // The header colour is still the PMStyleConfig default here, because merchant styles
            // are applied only after config loads; buildActivityView repeats these calls. Light
            // bars, meaning dark icons, are chosen when the colour is not dark.
            window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
            window.statusBarColor = styleConfig.headerColor.toColor()
            window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
            window.navigationBarColor = styleConfig.headerColor.toColor()
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())
            binding.btnBack.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.drawable.pm_icn_back, null),null,null,null)
            binding.btnBack.tintColor(styleConfig.buttonColor.toColor())
            binding.btnBack.setOnClickListener { backScreen() }
            binding.labelAffiliationCode.setTextColor(styleConfig.buttonColor.toColor())

            // Validation throws before the loading dialog shows. The catch below maps
            // PMBadRequestException to bad-request and any other exception to internal error
            // carrying its message.
            PMValidations(this).validateAffiliationData(sessionToken, merchantCode, paymeRequest)
            loadingDialog.showLoading(resources.getString(R.string.payme_default_loading))
            // Starts the chain: config, then affiliation lookup, then wallet. The loading dialog
            // stays up until the chain ends in buildActivityView or closeSDK.
            initGetCommerceConfig()
        }catch (ex: Exception){
            var errorCode = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value
            var errorDetail = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this, ex.message.toString())
            if(ex is PMBadRequestException){
                errorCode = PMAffilResultCode.RESULT_CODE_BAD_REQUEST.value
                errorDetail = PMAffilResultCode.RESULT_CODE_BAD_REQUEST.getMessage(this)
            }
            closeSDK(PAYMEAffiliationResponse(success = false, errorCode, errorDetail))
        }
    }

    private fun initGetCommerceConfig() {
        val configRepository = ConfigRepository(this)
        configRepository.getCommerceConfig(object : INMerchantConfigCallback.Callback{
                override fun onSuccess(response: ConfigurationResponse) {
                    processGetCommerceConfigSuccess(response)
                }
                override fun onError(errorCode: String, errorDetail: String) {
                    // The repository's code and detail are joined into the internal-error message,
                    // so code 500 with detail timeout gives "500 - timeout".
                    val errorResponse = "$errorCode - $errorDetail"
                    closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value, PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this@PMAffiliationActivity, errorResponse)))
                }
            }, merchantCode)
    }

    private fun processGetCommerceConfigSuccess(response: ConfigurationResponse) {
        // A reply with success false is reported as merchant-not-found, without inspecting the
        // configuration.
        if(response.success) {
            try {
                // The config is checked against the request before any field is stored. A
                // PMCommerceConfigException becomes merchant-bad-config, and other exceptions
                // become internal error.
                PMValidations(this).validateCommerceConfigData(paymeRequest,response.configuration)
                merchantConfig = response.configuration
                listBrandAvailable = merchantConfig.services?.tokenization?.getBrands() ?: mutableListOf()
                prepareStyleConfig()
                // alertDialog receives styleConfig only after prepareStyleConfig has applied the
                // merchant values.
                alertDialog = PMAlertDialog(this, styleConfig)
                initGetAffiliation()
            }catch(ex: Exception){
                var errorCode = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.value
                var errorDetail = PMAffilResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this, ex.message.toString())
                if(ex is PMCommerceConfigException){
                    errorCode = PMAffilResultCode.RESULT_CODE_MERCHANT_BAD_CONFIG.value
                    errorDetail = PMAffilResultCode.RESULT_CODE_MERCHANT_BAD_CONFIG.getMessage(this)
                }
                closeSDK(PAYMEAffiliationResponse(success = false, errorCode, errorDetail))
            }
        } else {
            closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_MERCHANT_NOT_FOUND.value, PMAffilResultCode.RESULT_CODE_MERCHANT_NOT_FOUND.getMessage(this)))
        }
    }

    private fun prepareStyleConfig() {
        // The three colour attributes replace the defaults only when non-empty, so a blank value
        // keeps the current colour. Both logo URLs are assigned as returned, even when empty.
        merchantConfig.capture?.let { configCapture ->
            configCapture.getStyleAttr("headerBackground").apply { if (this.isNotEmpty()) styleConfig.headerColor = this }
            configCapture.getStyleAttr("buttonBackground").apply { if (this.isNotEmpty()) styleConfig.buttonColor = this }
            configCapture.getStyleAttr("buttonTextColor").apply { if (this.isNotEmpty()) styleConfig.buttonTextColor = this }
            styleConfig.urlMerchantLogo = configCapture.getStyleAttr("commerceLogo")
            styleConfig.urlProviderLogo = configCapture.getStyleAttr("providerLogo")
        }
    }

    private fun initGetAffiliation() {
        // Looks up the affiliation by merchant and affiliation code; the outcome decides whether
        // the flow stops or continues to the wallet step.
        AffiliationRepository(this, sessionToken)
            .consultAffiliation(object : INAffiliationCallback.CallbackGet {
                override fun onSuccess(response: AffiliationBaseResponse) {
                    processGetAffiliationSuccess(response)
                }
                override fun onError(errorCode: String, errorDetail: String) {
                    processGetAffiliationError()
                }
            }, merchantCode, paymeRequest.affiliationCode)

    }

    private fun processGetAffiliationSuccess(response: AffiliationBaseResponse) {
        // CREATE with an existing affiliation stops with affiliation-created. UPDATE stops with
        // not-created when none exists, or with disable when its state is INACTIVE. Every other
        // case stores the result and continues, so UPDATE with an active affiliation reaches the
        // final else.
        if (paymeRequest.action == PAYMEAffiliationAction.CREATE && response.success.toBoolean()) {
            closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_AFFILIATION_CREATED.value, PMAffilResultCode.RESULT_CODE_AFFILIATION_CREATED.getMessage(this)))
        } else if (paymeRequest.action == PAYMEAffiliationAction.UPDATE && (!response.success.toBoolean() || response.affiliation?.state == PMAffiliationState.INACTIVE.value)){
            if (!response.success.toBoolean()) {
                closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_AFFILIATION_NO_CREATED.value, PMAffilResultCode.RESULT_CODE_AFFILIATION_NO_CREATED.getMessage(this)))
            } else if (response.affiliation?.state == PMAffiliationState.INACTIVE.value) {
                closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_AFFILIATION_DISABLE.value, PMAffilResultCode.RESULT_CODE_AFFILIATION_DISABLE.getMessage(this)))
            }
        } else {
            currentAffiliation = response.affiliation
            initGetWallet()
        }
    }

    private fun processGetAffiliationError() {
        // A failed lookup ends the flow only for UPDATE. For CREATE it is treated as no existing
        // affiliation and proceeds with currentAffiliation still null.
        if (paymeRequest.action == PAYMEAffiliationAction.UPDATE) {
            closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_AFFILIATION_NO_CREATED.value, PMAffilResultCode.RESULT_CODE_AFFILIATION_NO_CREATED.getMessage(this)))
        } else{
            initGetWallet()
        }
    }

    private fun initGetWallet() {
        // A missing walletUserID becomes an empty string, which keeps the wallet disabled below.
        val walletUserID = paymeRequest.setting?.walletUserID ?: ""
        enableWallet = merchantConfig.services?.wallet?.enabled.toBoolean() && walletUserID.isNotEmpty()

        if(!enableWallet){
            buildActivityView()
            loadingDialog.hideLoading()
        }else {
            WalletRepository(this, sessionToken).getListCard(object : INWalletCallback.CallbackGet {
                override fun onSuccess(response: WalletGetResponse) {
                    // Cards whose brand is not in listBrandAvailable are dropped, and the card
                    // already on the current affiliation is removed by token. Tokens A (VISA), B
                    // (AMEX) and C (VISA), with brands [VISA] and affiliation card C, leave [A].
                    listWalletToken = response.tokens.filter { listBrandAvailable.contains(it.paymeBrand) }.toMutableList()
                    currentAffiliation?.let { affiliation ->
                        affiliation.card?.let { cardResult ->
                            listWalletToken.removeAll { t -> t.token == cardResult.token }
                        }
                    }
                    buildActivityView()
                    loadingDialog.hideLoading()
                }
                // A wallet failure does not end the flow: the view is built with the list
                // unchanged, which for CREATE leads to the capture form.
                override fun onError(errorCode: String, errorDetail: String) {
                    buildActivityView()
                    loadingDialog.hideLoading()
                }

            }, merchantCode, walletUserID)
        }
    }

    /**
     * Runs after currentAffiliation is set and before the fragments are created, since
     * buildActivityView passes these request objects with !!. For CREATE the post request copies
     * the caller's data, and the identity document is converted only when present.
     */
    private fun buildAffiliationRequests(){
        if(paymeRequest.action == PAYMEAffiliationAction.CREATE){
            paymeRequest.affiliation?.let { affiliationData ->
                val document = if (affiliationData.beneficiary.identityDocument != null) ChargesDocument(affiliationData.beneficiary.identityDocument!!.type,affiliationData.beneficiary.identityDocument!!.identifier,affiliationData.beneficiary.identityDocument!!.country)
                               else null
                affiliationPostRequest = AffiliationPostRequest(
                    type = affiliationData.type.value,
                    affiliationCode = paymeRequest.affiliationCode,
                    merchantCode = merchantCode,
                    frequency = affiliationData.frequency,
                    amount = affiliationData.amount,
                    maxAmount = affiliationData.maxAmount,
                    currency = affiliationData.currency,
                    beneficiary = ChargesAddress(
                        firstName = affiliationData.beneficiary.firstName,
                        lastName = affiliationData.beneficiary.lastName,
                        email = affiliationData.beneficiary.email,
                        phone = ChargesPhone (affiliationData.beneficiary.phone),
                        identityDocument = document,
                        location = ChargesLocation(
                            line1 = affiliationData.beneficiary.addressLine1,
                            line2 = affiliationData.beneficiary.addressLine2,
                            city = affiliationData.beneficiary.city,
                            state = affiliationData.beneficiary.state,
                            country = affiliationData.beneficiary.country
                        )
                    ),
                    additionalFields = affiliationData.additionalFields
                )

                //Set pre data form
                defaultFormData["cardHolderFirstName"] = affiliationData.beneficiary.firstName.split(" ").first()
                // As with the first name, only the first space-separated word is kept, so "Smith
                // Jones" pre-fills "Smith"; the email is copied whole.
                defaultFormData["cardHolderLastName"] =  affiliationData.beneficiary.lastName.split(" ").first()
                defaultFormData["cardHolderEmail"] =  affiliationData.beneficiary.email
            }
        }else if(paymeRequest.action == PAYMEAffiliationAction.UPDATE){
            // Created empty here; nothing in this activity fills it before it is handed to the
            // beneficiary fragment.
            affiliationPutRequest = AffiliationPutRequest()

            // For UPDATE the pre-fill comes from the stored affiliation's beneficiary, not from
            // the caller's request. No entries are added when currentAffiliation or its
            // beneficiary is null.
            currentAffiliation?.let { affiliationResult ->
                affiliationResult.beneficiary?.let { beneficiary ->
                    //Set pre data form
                    defaultFormData["cardHolderFirstName"] = beneficiary.firstName.split(" ").first()
                    defaultFormData["cardHolderLastName"] =  beneficiary.lastName.split(" ").first()
                    defaultFormData["cardHolderEmail"] =  beneficiary.email
                }
            }
        }
    }

    private fun buildActivityView() {
        // Repeats the initial window styling now that prepareStyleConfig may have replaced the
        // header and button colours.
        window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
        window.statusBarColor = styleConfig.headerColor.toColor()
        window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
        window.navigationBarColor = styleConfig.headerColor.toColor()
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())
        binding.btnBack.tintColor(styleConfig.buttonColor.toColor())

        // The callback is moved to the UI thread before touching the view, and a null bitmap
        // leaves the image unchanged.
        PMImageLoader.loadImage(styleConfig.urlMerchantLogo) { bitmap ->
            runOnUiThread { if (bitmap != null) binding.imageMerchantLogo.setImageBitmap(bitmap) }
        }

        binding.labelAffiliationCode.text = paymeRequest.affiliationCode
        binding.labelAffiliationCode.setTextColor(styleConfig.buttonColor.toColor())

        // Must run first: it creates the request objects and the defaultFormData that the
        // fragments below receive.
        buildAffiliationRequests()
        // CREATE with no usable wallet cards opens the card capture form directly. CREATE with
        // cards opens the beneficiary screen with the card list. UPDATE opens the beneficiary
        // screen with the current affiliation and the empty put request.
        if(paymeRequest.action == PAYMEAffiliationAction.CREATE && listWalletToken.isEmpty()) {
            loadChildFragment(PMAffiliationCaptureFormFragment.newInstance(
                affiliationPostRequest = affiliationPostRequest!!,
                merchantConfig = merchantConfig,
                sessionToken = sessionToken,
                merchantCode = merchantCode,
                defaultFormData = defaultFormData,
                enableWallet = enableWallet,
                walletUserID = paymeRequest.setting?.walletUserID,
                styleConfig = styleConfig,
                listBrandAvailable = listBrandAvailable,
            ))
        }else if(paymeRequest.action == PAYMEAffiliationAction.CREATE){
            loadChildFragment(PMAffiliateBeneficiaryFragment.newInstance(
                affiliationPostRequest = affiliationPostRequest!!,
                merchantConfig = merchantConfig,
                sessionToken = sessionToken,
                merchantCode = merchantCode,
                defaultFormData = defaultFormData,
                enableWallet = enableWallet,
                walletUserID = paymeRequest.setting?.walletUserID,
                listWalletToken = listWalletToken,
                styleConfig = styleConfig,
                listBrandAvailable = listBrandAvailable
            ))
        }else if(paymeRequest.action == PAYMEAffiliationAction.UPDATE) {
            loadChildFragment(PMAffiliateBeneficiaryFragment.newInstance(
                currentAffiliation = currentAffiliation!!,
                affiliationPutRequest = affiliationPutRequest!!,
                merchantConfig = merchantConfig,
                sessionToken = sessionToken,
                merchantCode = merchantCode,
                defaultFormData = defaultFormData,
                enableWallet =enableWallet,
                walletUserID = paymeRequest.setting?.walletUserID,
                listWalletToken = listWalletToken,
                styleConfig = styleConfig,
                listBrandAvailable = listBrandAvailable
            ))
        }
    }

    private fun loadChildFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Entering slides in from the right while the old screen leaves to the left; the pop
        // animations run the reverse direction.
        transaction.setCustomAnimations(
            R.anim.pm_from_right,
            R.anim.pm_to_left,
            R.anim.pm_from_left,
            R.anim.pm_to_right
        )
        // Replaces whatever is in viewBody, and this transaction is not added to the back stack.
        transaction.replace(R.id.viewBody, fragment)
        // Lets the commit go through even if an async callback arrives after the activity state
        // has been saved; such a transaction is not kept in the saved state.
        transaction.commitAllowingStateLoss()
    }

    private fun returnCommerce() {
        // The confirm action reports paymeResponse when one is stored and otherwise an abandoned
        // result.
        alertDialog.showReturnMerchantDialog(resources.getString(R.string.payme_dialog_return_merchant_detail_affiliation), {
            paymeResponse?.let { closeSDK(it) }?: closeSDK(PAYMEAffiliationResponse(false, PMAffilResultCode.RESULT_CODE_AFFILIATION_ABANDONED.value, PMAffilResultCode.RESULT_CODE_AFFILIATION_ABANDONED.getMessage(this)))
        })
    }

    fun hideBackButton(isHidden: Boolean) { binding.btnBack.isHidden(isHidden) }

    fun closeSDK(response: PAYMEAffiliationResponse) {
        // Hides the spinner, delivers the response to the delegate when one is present, and
        // finishes; with no delegate the activity still closes, just without reporting.
        loadingDialog.hideLoading()
        paymeDelegate?.onAffiliationResponse(response)
        finish()
    }

    private fun backScreen() {
        // On the beneficiary or result screen, the header back button asks to return to the
        // merchant. On the capture form it does so only when that form was the first screen
        // (CREATE with no wallet cards); otherwise it pops the back stack. Any other fragment, or
        // an empty body, is ignored.
        supportFragmentManager.findFragmentById(R.id.viewBody)?.let { fragment ->
            when (fragment) {
                is PMAffiliateBeneficiaryFragment -> { returnCommerce() }
                is PMAffiliationCaptureFormFragment -> {
                    if(paymeRequest.action == PAYMEAffiliationAction.CREATE && listWalletToken.isEmpty()){
                        returnCommerce()
                    }else{
                        fragment.parentFragmentManager.popBackStack()
                    }
                }
                is PMAffiliationResultFragment -> { returnCommerce() }
            }
        }
    }
}
