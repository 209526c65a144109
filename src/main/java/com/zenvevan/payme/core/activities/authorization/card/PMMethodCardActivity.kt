/*
 * Hosts the card payment step. It reads the session, merchant, charge, style and capture-method
 * data from the launching intent, colours the header from the style config, and then fills the
 * viewBody container with a fragment. When the wallet service is enabled and a user ID is set, it
 * first loads the saved cards: matching cards open the wallet fragment, and no match or a failed
 * load opens the manual capture form. The caller passes the client delegate through a static
 * companion field before launch. This screen takes that delegate on creation, forwards it to
 * either fragment and then to the result screen, and reports a return to the method list through
 * it.
 */
package com.zenvevan.payme.core.activities.authorization.card

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMESettingData
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.PMAuthorizationResultActivity
import com.zenvevan.payme.core.activities.authorization.card.fragments.PMCardWalletFragment
import com.zenvevan.payme.core.activities.authorization.card.fragments.PMMCardCaptureFormFragment
import com.zenvevan.payme.core.enums.PMBrand
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.config.response.CaptureMethod
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.model.wallet.request.WalletTokenCard
import com.zenvevan.payme.core.model.wallet.response.WalletGetResponse
import com.zenvevan.payme.core.rest.interfaces.wallet.INWalletCallback
import com.zenvevan.payme.core.rest.repositories.WalletRepository
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityMethodCardBinding

class PMMethodCardActivity : AppCompatActivity() {

    private lateinit var binding: PmActivityMethodCardBinding

    private lateinit var loadingDialog: PMLoadingDialog

    private lateinit var merchantCode: String
    private lateinit var sessionToken: String

    /**
     * Stays empty until initializeActivity fills it from the capture method. It filters the wallet
     * tokens and is passed to both fragments.
     */
    private var listBrandAvailable: List<PMBrand> = ArrayList()

    private lateinit var captureMethod: CaptureMethod
    private lateinit var chargesRequest: ChargesRequest
    private lateinit var methodTemplate: MethodTemplate
    /**
     * Both flags are computed in initializeActivity before the body is built, because the
     * fragments receive them as arguments.
     */
    private var enableWallet: Boolean = false
    private var enableInstallment: Boolean = false

    private var paymeSetting: PAYMESettingData? = null
    private var paymeDelegate: PaymeClientDelegate? = null
    private lateinit var styleConfig: PMStyleConfig

    companion object {
        /**
         * The launcher must set this before starting the activity. onCreate moves it into the
         * instance and sets this field to null, so an instance created without setting it first
         * runs with a null delegate.
         */
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

    override fun onBackPressed() {
        // The system back key only sends the task to the background. Stepping back through the
        // screen is done only by the header button, through backScreen.
        this.moveTaskToBack(false)
    }

    override fun onPause() {
        super.onPause()
        PMUtil.hideKeyBoard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PMUtil.hideKeyBoard(this)
        // Hand the delegate back to the recreated instance after a configuration change
        if (isChangingConfigurations) {
            staticPaymeDelegate = paymeDelegate
        }
    }

    @Suppress( "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: their values live only in fields; the body is rebuilt
        super.onCreate(null)
        binding = PmActivityMethodCardBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Take over the delegate handed in through the companion and release the static reference
        paymeDelegate = staticPaymeDelegate
        staticPaymeDelegate = null

        // The !! on every extra except PM_CHARGES_REQUEST_SETTING means a launch missing any of
        // them throws a NullPointerException here.
        sessionToken = intent?.getStringExtra("SESSION_TOKEN")!!
        merchantCode = intent?.getStringExtra("MERCHANT_CODE")!!
        chargesRequest = intent?.getParcelableExtra("CHARGES_REQUEST")!!
        paymeSetting = intent?.getParcelableExtra("PM_CHARGES_REQUEST_SETTING")
        styleConfig = intent?.getParcelableExtra("STYLE_CONFIG")!!
        captureMethod = intent?.getParcelableExtra("CAPTURE_METHOD")!!
        methodTemplate = intent?.getParcelableExtra("METHOD_TEMPLATE")!!

        initializeActivity()
    }

    private fun initializeActivity(){
        // The dialog must exist before buildBodyView, because the wallet load shows it straight
        // away.
        loadingDialog = PMLoadingDialog(this)

        listBrandAvailable = captureMethod.getBrands()
        // A blank or null walletUserID turns the wallet off even when the WALLET service is
        // enabled, so a value of "  " gives false.
        enableWallet = captureMethod.isServiceEnable("WALLET") &&
                !paymeSetting?.walletUserID.isNullOrBlank()
        enableInstallment = captureMethod.isServiceEnable("INSTALLMENTS")

        buildHeaderView()
        buildBodyView()
    }

    @Suppress("DEPRECATION")
    private fun buildHeaderView(){
        // The second call of each pair sets the final state. A dark header colour gives non-light
        // bars, so the system icons stay readable against it.
        window.setLightStatusBars(true)
        window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
        window.statusBarColor = styleConfig.headerColor.toColor()
        window.setLightNavigationBars(true)
        window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
        window.navigationBarColor = styleConfig.headerColor.toColor()

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())

        binding.btnReturnListPMethod.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.drawable.pm_icn_back, null),
            null, null, null
        )
        binding.btnReturnListPMethod.tintColor(styleConfig.buttonColor.toColor())
        binding.btnReturnListPMethod.setOnClickListener {
            backScreen()
        }

        // The logo loads asynchronously. runOnUiThread puts the view update on the main thread,
        // and a null bitmap leaves the image view as it was.
        styleConfig.urlMerchantLogo?.let { url ->
            PMImageLoader.loadImage(url) { bitmap ->
                runOnUiThread {
                    if (bitmap != null) {
                        binding.imageMerchantLogo.setImageBitmap(bitmap)
                    }
                }
            }
        }

        binding.labelOperationNumber.text = resources.getString(
            R.string.payme_operation_number_header,
            chargesRequest.merchantOperationNumber
        )

        binding.labelOperationNumber.setTextColor(styleConfig.buttonColor.toColor())
    }

    private fun buildBodyView(){
        val userID = paymeSetting?.walletUserID

        // The null check lets userID be passed as a non-null String. enableWallet already requires
        // a non-blank ID.
        if (userID != null && enableWallet) {
            initLoadWallet(userID)
        } else {
            // Without the wallet, the form fragment is added after 100 ms on the main looper, so
            // viewBody stays empty until then.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    buildCaptureFormFragment()
                },
                100
            )
        }
    }

    private fun initLoadWallet(userID: String){
        // The dialog stays up until the success or error callback hides it.
        loadingDialog.showLoading(resources.getString(R.string.payme_loading_wallet))

        val walletRepository = WalletRepository(this, sessionToken)
        walletRepository.getListCard(
            object : INWalletCallback.CallbackGet {

                override fun onSuccess(response: WalletGetResponse) {

                    // Only tokens whose brand is in the available list are kept. With brands A and
                    // B available and tokens of brands A and C, only the A token remains.
                    val listWalletCard = response.tokens.filter { listBrandAvailable.contains(it.paymeBrand) }

                    if (listWalletCard.isNotEmpty()) {
                        // map is used only for its side effect: it changes each token in place and
                        // discards the result. Each token first gets the "ecommerce" channel, then
                        // "cof" when the capture method marks its brand as COF.
                        listWalletCard.map { item ->
                            item.channel = "ecommerce"

                            if (captureMethod.walletBrandIsCOF(item.paymeBrand)){
                                item.channel = "cof"
                            }
                        }
                        // The wallet screen opens only when at least one token survives the
                        // filter. An empty list falls back to the capture form.
                        buildWalletFragment(userID, listWalletCard)
                    } else {
                        buildCaptureFormFragment()
                    }
                    loadingDialog.hideLoading()
                }

                // On any failure the user gets the manual form. The error code and detail go
                // unused.
                override fun onError(errorCode: String, errorDetail: String) {
                    loadingDialog.hideLoading()

                    buildCaptureFormFragment()
                }
            },
            merchantCode,
            userID,
        )
    }

    private fun buildWalletFragment(userID: String, listCard: List<WalletTokenCard>){
        val walletCard = PMCardWalletFragment.newInstance(
            sessionToken = sessionToken,
            merchantCode = merchantCode,
            userID = userID,
            chargesRequest = chargesRequest,
            styleConfig = styleConfig,
            paymeSetting = paymeSetting,
            methodTemplate = methodTemplate,
            listCard = listCard,
            listBrandAvailable = listBrandAvailable,
            enableWallet = enableWallet,
            enableInstallment = enableInstallment,
            paymeDelegate = paymeDelegate
        )
        // replace swaps whatever fragment viewBody holds. commitAllowingStateLoss lets the commit
        // go through even after the state has been saved, as can happen when the wallet callback
        // arrives late.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.viewBody, walletCard)
            commitAllowingStateLoss()
        }
    }

    private fun buildCaptureFormFragment(){
        val formFragment = PMMCardCaptureFormFragment.newInstance(
            isWalletScreenPresent = false,
            sessionToken =sessionToken,
            merchantCode = merchantCode,
            chargesRequest = chargesRequest,
            paymeSetting = paymeSetting,
            styleConfig = styleConfig,
            methodTemplate = methodTemplate,
            listBrandAvailable = listBrandAvailable,
            enableWallet = enableWallet,
            enableInstallment = enableInstallment,
            paymeDelegate = paymeDelegate

        )
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.viewBody, formFragment)
            commitAllowingStateLoss()
        }
    }

    private fun backScreen(){
        val currentFragment =
            this.supportFragmentManager.findFragmentById(R.id.viewBody)

        // With the wallet screen on top, back closes this activity with the slide-right animation
        // and tells the delegate that the user returned to the payment method list. With the form
        // on top, prevForm steps back inside the form. With no fragment yet, nothing happens.
        if (currentFragment is PMCardWalletFragment) {
            finish()
            overridePendingTransition(R.anim.pm_from_left, R.anim.pm_to_right)

            paymeDelegate?.onPaymeEvents(PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
        } else if (currentFragment is PMMCardCaptureFormFragment){
            currentFragment.prevForm()
        }

    }

    /**
     * Public entry point that opens the authorization result screen with the operation number, the
     * charge response and the style. finish removes this screen, so back cannot return to it.
     */
    fun showResultScreen(response: PAYMEChargesResponse){
        val intent = Intent(this, PMAuthorizationResultActivity::class.java)

        // The delegate is handed over before startActivity, so the result activity finds it in its
        // static field when it is created.
        PMAuthorizationResultActivity.staticPaymeDelegate = paymeDelegate

        intent.putExtra("OPERATION_NUMBER", chargesRequest.merchantOperationNumber)
        intent.putExtra("PM_CHARGES_RESPONSE", response)
        intent.putExtra("STYLE_CONFIG", styleConfig)
        startActivity(intent)
        overridePendingTransition(R.anim.pm_from_right, R.anim.pm_to_left)
        finish()
    }
}
