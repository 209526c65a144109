package com.zenvevan.payme.core.activities.authorization

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvevan.payme.R
import com.zenvevan.payme.client.PaymeClientDelegate
import com.zenvevan.payme.client.model.request.PAYMEAddressData
import com.zenvevan.payme.client.model.request.PAYMEChargesRequest
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse
import com.zenvevan.payme.client.model.response.PaymeEvent
import com.zenvevan.payme.core.activities.authorization.card.PMMethodCardActivity
import com.zenvevan.payme.core.activities.authorization.pefectivo.PMMethodPEfectivoActivity
import com.zenvevan.payme.core.activities.authorization.qr.PMMethodQrActivity
import com.zenvevan.payme.core.activities.authorization.webredirect.PMMethodRedirectWebActivity
import com.zenvevan.payme.core.activities.authorization.yape.PMMethodYapeActivity
import com.zenvevan.payme.core.adapters.PMPaymentMethodsAdapter
import com.zenvevan.payme.core.enums.PMPaymentMethod
import com.zenvevan.payme.core.enums.PMResultCode
import com.zenvevan.payme.core.exceptions.PMBadRequestException
import com.zenvevan.payme.core.model.charges.request.ChargesAddress
import com.zenvevan.payme.core.model.charges.request.ChargesDocument
import com.zenvevan.payme.core.model.charges.request.ChargesLocation
import com.zenvevan.payme.core.model.charges.request.ChargesPaymentDetail
import com.zenvevan.payme.core.model.charges.request.ChargesPhone
import com.zenvevan.payme.core.model.charges.request.ChargesRequest
import com.zenvevan.payme.core.model.config.response.ConfigurationData
import com.zenvevan.payme.core.model.config.response.ConfigurationResponse
import com.zenvevan.payme.core.model.config.response.MethodTemplate
import com.zenvevan.payme.core.rest.interfaces.config.INMerchantConfigCallback
import com.zenvevan.payme.core.rest.repositories.ConfigRepository
import com.zenvevan.payme.core.util.PMAlertDialog
import com.zenvevan.payme.core.util.PMConstants
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.PMLoadingDialog
import com.zenvevan.payme.core.util.PMStyleConfig
import com.zenvevan.payme.core.util.PMUtil
import com.zenvevan.payme.core.util.PMValidations
import com.zenvevan.payme.core.util.extension.isColorDark
import com.zenvevan.payme.core.util.extension.setLightNavigationBars
import com.zenvevan.payme.core.util.extension.setLightStatusBars
import com.zenvevan.payme.core.util.extension.tintColor
import com.zenvevan.payme.core.util.extension.toColor
import com.zenvevan.payme.databinding.PmActivityMainBinding

/**
 * The checkout's first screen: validates the charge request, loads the merchant configuration,
 * lists the payment methods that both the request and the configuration allow, and opens the
 * chosen method's screen. It keeps the last response a method screen hands back (the
 * SET_PAYME_RESPONSE broadcast), closes on CLOSE_ACTIVITY, and on "return to commerce" gives the
 * delegate that response, or an abandoned one.
 */
class PMMainActivity : AppCompatActivity() {

    companion object {
        internal var staticPaymeDelegate: PaymeClientDelegate? = null
    }

    private lateinit var binding: PmActivityMainBinding
    private lateinit var sessionToken: String
    private lateinit var merchantCode: String
    private lateinit var paymeRequest: PAYMEChargesRequest
    private var paymeDelegate: PaymeClientDelegate? = null
    private var paymeResponse: PAYMEChargesResponse? = null
    private lateinit var loadingDialog: PMLoadingDialog
    private lateinit var merchantConfig: ConfigurationData
    private var methodTemplates: List<MethodTemplate> = listOf()
    private lateinit var chargesRequest: ChargesRequest
    private val styleConfig: PMStyleConfig = PMStyleConfig()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                PMConstants.BROADCAST_ACTION_SET_PAYME_RESPONSE ->
                    paymeResponse = intent.getParcelableExtra(PMConstants.PM_CHARGES_RESPONSE)
                PMConstants.BROADCAST_ACTION_CLOSE_ACTIVITY -> finish()
            }
        }
    }

    override fun onBackPressed() {
        moveTaskToBack(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PmActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        paymeDelegate = staticPaymeDelegate
        staticPaymeDelegate = null

        sessionToken = intent.getStringExtra(PMConstants.SESSION_TOKEN)!!
        merchantCode = intent.getStringExtra(PMConstants.MERCHANT_CODE)!!
        paymeRequest = intent.getParcelableExtra(PMConstants.PM_CHARGES_REQUEST)!!
        loadingDialog = PMLoadingDialog(this)

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter().apply {
            addAction(PMConstants.BROADCAST_ACTION_SET_PAYME_RESPONSE)
            addAction(PMConstants.BROADCAST_ACTION_CLOSE_ACTIVITY)
        })
        initializeActivity()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
        // Hand the delegate back to the recreated instance after a configuration change
        if (isChangingConfigurations) {
            staticPaymeDelegate = paymeDelegate
        }
    }

    private fun initializeActivity() {
        try {
            buildHeaderView()
            PMValidations(this).validateTransactionData(sessionToken, merchantCode, paymeRequest)
            loadingDialog.showLoading(resources.getString(R.string.payme_default_loading))
            ConfigRepository(this).getCommerceConfig(object : INMerchantConfigCallback.Callback {
                override fun onSuccess(response: ConfigurationResponse) {
                    processGetCommerceConfigSuccess(response)
                }

                override fun onError(errorCode: String, errorDetail: String) {
                    closeSDK(PAYMEChargesResponse(false, PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                        PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this@PMMainActivity, "$errorCode - $errorDetail")))
                }
            }, merchantCode)
        } catch (ex: Exception) {
            val resultCode = if (ex is PMBadRequestException) PMResultCode.RESULT_CODE_BAD_REQUEST else PMResultCode.RESULT_CODE_INTERNAL_ERROR
            closeSDK(PAYMEChargesResponse(false, resultCode.value, resultCode.getMessage(this, ex.message.toString())))
        }
    }

    private fun processGetCommerceConfigSuccess(response: ConfigurationResponse) {
        if (!response.success) {
            closeSDK(PAYMEChargesResponse(false, PMResultCode.RESULT_CODE_MERCHANT_NOT_FOUND.value,
                PMResultCode.RESULT_CODE_MERCHANT_NOT_FOUND.getMessage(this)))
            return
        }
        try {
            PMValidations(this).validateCommerceConfigData(paymeRequest, response.configuration)
            merchantConfig = response.configuration
            methodTemplates = response.methodTemplates ?: listOf()
            prepareStyleConfig()
            buildChargesRequest()
            buildHeaderView()
            buildMethodList()
            loadingDialog.hideLoading()
        } catch (ex: Exception) {
            closeSDK(PAYMEChargesResponse(false, PMResultCode.RESULT_CODE_INTERNAL_ERROR.value,
                PMResultCode.RESULT_CODE_INTERNAL_ERROR.getMessage(this, ex.message.toString())))
        }
    }

    private fun prepareStyleConfig() {
        merchantConfig.capture?.let { configCapture ->
            configCapture.getStyleAttr("headerBackground").apply { if (this.isNotEmpty()) styleConfig.headerColor = this }
            configCapture.getStyleAttr("buttonBackground").apply { if (this.isNotEmpty()) styleConfig.buttonColor = this }
            configCapture.getStyleAttr("buttonTextColor").apply { if (this.isNotEmpty()) styleConfig.buttonTextColor = this }
            styleConfig.urlMerchantLogo = configCapture.getStyleAttr("commerceLogo")
            styleConfig.urlProviderLogo = configCapture.getStyleAttr("providerLogo")
        }
        val currency = paymeRequest.transaction.currency
        styleConfig.currencySymbol = merchantConfig.getCurrencySymbol(currency)
        styleConfig.currencyExponent = merchantConfig.getCurrencyExponent(currency).toInt()
        styleConfig.transactionAmount = paymeRequest.transaction.amount
    }

    private fun buildChargesRequest() {
        with(paymeRequest.transaction) {
            chargesRequest = ChargesRequest(
                action = PMConstants.CHARGES_ACTION_AUTHORIZATION,
                channel = PMConstants.CHARGES_CHANNEL_ECOMMERCE,
                merchantCode = merchantCode,
                merchantOperationNumber = operationNumber,
                paymentDetail = ChargesPaymentDetail(
                    amount, currency, additionalFields,
                    customer?.toChargesAddress(), billing.toChargesAddress(), shipping?.toChargesAddress()
                )
            )
        }
    }

    private fun PAYMEAddressData.toChargesAddress() = ChargesAddress(
        firstName = firstName,
        lastName = lastName,
        email = email,
        phone = ChargesPhone(phone),
        identityDocument = identityDocument?.let { ChargesDocument(it.type, it.identifier, it.country) },
        location = ChargesLocation(addressLine1, addressLine2, city, state, country)
    )

    private fun buildHeaderView() {
        window.setLightStatusBars(!styleConfig.headerColor.toColor().isColorDark())
        window.statusBarColor = styleConfig.headerColor.toColor()
        window.setLightNavigationBars(!styleConfig.headerColor.toColor().isColorDark())
        window.navigationBarColor = styleConfig.headerColor.toColor()
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        binding.viewHeader.setBackgroundColor(styleConfig.headerColor.toColor())
        binding.btnReturnCommerce.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.drawable.pm_icn_back, null), null, null, null)
        binding.btnReturnCommerce.tintColor(styleConfig.buttonColor.toColor())
        binding.btnReturnCommerce.setOnClickListener { returnCommerce() }

        binding.labelOperationNumber.text = resources.getString(R.string.payme_operation_number_header, paymeRequest.transaction.operationNumber)
        binding.labelOperationNumber.setTextColor(styleConfig.buttonColor.toColor())
        binding.labelAmount.text = styleConfig.amountWithStyle

        PMImageLoader.loadImage(styleConfig.urlMerchantLogo) { bitmap ->
            runOnUiThread { if (bitmap != null) binding.imageMerchantLogo.setImageBitmap(bitmap) }
        }
        PMImageLoader.loadImage(styleConfig.urlProviderLogo) { bitmap ->
            runOnUiThread { if (bitmap != null) binding.imageProviderLogo.setImageBitmap(bitmap) }
        }
    }

    /**
     * The configuration's methods, in its order, less those the request's setting leaves out; a
     * request without a method list takes them all.
     */
    private fun buildMethodList() {
        val requested = paymeRequest.setting?.paymentMethods?.map { it.trim().uppercase() }
        val listMethods = ArrayList(merchantConfig.capture!!.getListMethods().filter { requested == null || requested.contains(it.code) })
        val dictAlertRangeAmount = HashMap<String, String>()
        listMethods.forEach { method ->
            methodTemplates.firstOrNull { it.code == method.code }?.let {
                dictAlertRangeAmount[method.code] = it.alertRangeAmount(this, styleConfig.transactionAmount,
                    styleConfig.currencySymbol, paymeRequest.transaction.currency, styleConfig.currencyExponent)
            }
        }
        binding.collectionPaymentMethod.layoutManager = LinearLayoutManager(this)
        binding.collectionPaymentMethod.adapter = PMPaymentMethodsAdapter(this, listMethods, dictAlertRangeAmount) { openPaymentMethod(it) }
        paymeDelegate?.onPaymeEvents(PaymeEvent.BUILD_FORM(ArrayList(listMethods.map { it.code })))
    }

    private fun openPaymentMethod(method: PMPaymentMethod) {
        paymeDelegate?.onPaymeEvents(PaymeEvent.CHOOSE_PAYMENT_METHOD(method.code))
        val activityClass = when (method) {
            PMPaymentMethod.CARD -> PMMethodCardActivity::class.java.also { PMMethodCardActivity.staticPaymeDelegate = paymeDelegate }
            PMPaymentMethod.YAPE -> PMMethodYapeActivity::class.java.also { PMMethodYapeActivity.staticPaymeDelegate = paymeDelegate }
            PMPaymentMethod.PAGO_EFECTIVO -> PMMethodPEfectivoActivity::class.java.also { PMMethodPEfectivoActivity.staticPaymeDelegate = paymeDelegate }
            PMPaymentMethod.QR -> PMMethodQrActivity::class.java.also { PMMethodQrActivity.staticPaymeDelegate = paymeDelegate }
            PMPaymentMethod.CUOTEALO, PMPaymentMethod.BANK_TRANSFER ->
                PMMethodRedirectWebActivity::class.java.also { PMMethodRedirectWebActivity.staticPaymeDelegate = paymeDelegate }
        }
        val intent = Intent(this, activityClass)
        intent.putExtra(PMConstants.SESSION_TOKEN, sessionToken)
        intent.putExtra(PMConstants.MERCHANT_CODE, merchantCode)
        intent.putExtra(PMConstants.CHARGES_REQUEST, chargesRequest)
        intent.putExtra(PMConstants.PM_CHARGES_REQUEST_SETTING, paymeRequest.setting)
        intent.putExtra(PMConstants.STYLE_CONFIG, styleConfig)
        intent.putExtra(PMConstants.CAPTURE_METHOD, merchantConfig.capture!!.getCaptureMethod(method.code))
        intent.putExtra(PMConstants.METHOD_TEMPLATE, methodTemplates.firstOrNull { it.code == method.code } ?: MethodTemplate(method.code, null, null, null))
        intent.putExtra(PMConstants.PAYMENT_METHOD_CODE, method.name)
        startActivity(intent)
        overridePendingTransition(R.anim.pm_from_right, R.anim.pm_to_left)
    }

    private fun returnCommerce() {
        PMAlertDialog(this, styleConfig).showReturnMerchantDialog(resources.getString(R.string.payme_dialog_return_merchant_detail), {
            closeSDK(paymeResponse ?: PAYMEChargesResponse(false, PMResultCode.RESULT_CODE_ABANDONED.value,
                PMResultCode.RESULT_CODE_ABANDONED.getMessage(this)))
        })
    }

    /**
     * Every way out of checkout from this screen ends here: the delegate is told once, then the
     * screen finishes.
     */
    private fun closeSDK(response: PAYMEChargesResponse) {
        loadingDialog.hideLoading()
        PMUtil.hideKeyBoard(this)
        paymeDelegate?.onPaymeEvents(PaymeEvent.CLOSE_PAYME)
        paymeDelegate?.onRespondsPayme(response)
        finish()
    }
}
