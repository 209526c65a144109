/*
 * Runs one card-payment 3-D Secure authentication on Android as a chain of asynchronous steps,
 * each started from the success callback of the step before. The steps are local parameter checks,
 * a versioning call, a pre-authentication call, a brand configuration call, a logo download, SDK
 * initialization, and finally the challenge run by TDSRequestor, whose result comes back through
 * onRespondsTDSRequestor. Every step writes into the single shared tdsClientResponse. Every ending
 * path sets an after-stop action on the progress dialog and then stops it, and that action is how
 * the delegate receives the result. authenticateTransaction must be called first because it sets
 * the lateinit activity and dialog that all later steps use. Network and SDK work runs on plain
 * threads and returns to the activity's UI thread before touching the dialog or starting the next
 * stage.
 */
package com.zenvevan.securekey.tdsclient

import android.app.Activity
import android.graphics.BitmapFactory
import com.zenvevan.securekey.tdsclient.interfaces.ThreeDSClientDelegate
import com.zenvevan.securekey.tdsclient.model.MessageCategory
import com.zenvevan.securekey.tdsclient.model.TDSClientRequest
import com.zenvevan.securekey.tdsclient.model.TDSClientResponse
import com.zenvevan.securekey.tdsclient.model.TDSEnvironment
import com.zenvevan.securekey.tdsclient.model.alignetrequestor.PreAuthResponse
import com.zenvevan.securekey.tdsclient.model.alignetrequestor.VersioningRequest
import com.zenvevan.securekey.tdsclient.model.alignetrequestor.VersioningResponse
import com.zenvevan.securekey.tdsclient.model.configuration.ConfigTDSResponse
import com.zenvevan.securekey.tdsclient.model.configuration.FieldStyle
import com.zenvevan.securekey.tdsclient.model.tdsserver.TDSSFinalParamResponse
import com.zenvevan.securekey.tdsclient.services.alignetrequestor.AlgRequestorOperationCallBack
import com.zenvevan.securekey.tdsclient.services.alignetrequestor.AlgRequestorRepository
import com.zenvevan.securekey.tdsclient.services.configuration.ConfigurationOperationCallBack
import com.zenvevan.securekey.tdsclient.services.configuration.ConfigurationRepository
import com.zenvevan.securekey.tdsclient.services.tdsserver.TDSSFinalParamOperationCallBack
import com.zenvevan.securekey.tdsclient.services.tdsserver.TDSSFinalParamRepository
import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.zenvevan.securekey.tdscore.tdsrequestor.classes.TDSRequestor
import com.zenvevan.securekey.tdscore.tdsrequestor.model.areq.AReq
import com.zenvevan.securekey.tdscore.tdssdk.classes.ConfigParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.ProgressDialogType
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ButtonCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ButtonType
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.LabelCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.TextBoxCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ToolbarCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.UiCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKAlreadyInitializedException
import com.zenvevan.securekey.tdscore.tdssdk.implementations.ProgressViewImpl
import com.zenvevan.securekey.tdscore.tdssdk.implementations.ThreeDS2ServiceImpl
import java.net.URL

/**
 * 3DS client class
 * Handles the 3DS flow
 *
 * @property tdsClientResponse Result of the 3DS authentication
 * @constructor Sets the listener and the key
 */
class ThreeDSClient private constructor(key: String, merchantUrlScheme: String?, listener: ThreeDSClientDelegate?) :
    TDSRequestor.OnResultListener {

    /**
     * Listener for the 3DS result
     */
    var delegate: ThreeDSClientDelegate? = listener

    /**
     * Merchant URL scheme
     */
    private var merchantUrlScheme: String? = merchantUrlScheme

    /**
     * Class used to interact with the 3DS SDK
     */
    private lateinit var threeDS2Service: ThreeDS2ServiceImpl

    /**
     * This is the response object that will be returned when the 3DS authentication is done
     */
    private val tdsClientResponse = TDSClientResponse()

    /**
     * Reference to the current activity
     */
    private lateinit var currentActivity: Activity

    /**
     * Zenvevan requestor api
     */
    private val algRequestorApi: AlgRequestorRepository = AlgRequestorRepository(key)

    /**
     * Configuration api
     */
    private val configurationApi: ConfigurationRepository = ConfigurationRepository()

    /**
     * TDS API
     */
    private val tdsSFinalParamApi: TDSSFinalParamRepository = TDSSFinalParamRepository()

    /**
     * Controls app locale
     */
    private var locale: String? = null

    /**
     * Dialog shown while the chain runs. It is lateinit and first assigned in
     * authenticateTransaction, then replaced in onRespondsTDSRequestor with a finishing dialog, so
     * callbacks always stop whichever instance is current. Its after-stop action is the only place
     * the delegate is invoked.
     */
    private lateinit var progressDialog: ProgressViewImpl

    /**
     * Constructor
     *
     * @param delegate Listener for the 3DS result that will be used to return the response
     */
    constructor(delegate: ThreeDSClientDelegate, key: String, merchantUrlScheme: String? = null) : this(
        key,
        merchantUrlScheme,
        delegate
    )

    /**
     * Builds a client with no delegate. Because delegate is a public var, it must be assigned
     * before the flow ends; otherwise every delegate?.onResponds3DSecure call is skipped and the
     * result reaches no one.
     */
    constructor(key: String, merchantUrlScheme: String? = null) : this(key, merchantUrlScheme, null)

    /**
     * Sets the environment of the SDK
     *
     * @param environment Environment of the SDK
     */
    fun setEnvironment(environment: TDSEnvironment) {
        // The value is written to TDSConfiguration itself rather than to this instance, so it is
        // shared by every client and should be set before authenticateTransaction.
        TDSConfiguration.setEnvironment(environment)
    }

    /**
     * Gets the version of the SDK
     *
     * @return Version of the SDK
     */
    fun getSDKVersion(): String {
        // Read from TDSConfiguration on each call; this class stores no copy.
        return TDSConfiguration.getSdkVersion()
    }

    /**
     * Gets the protocol version of the 3DS specification
     *
     * @return Protocol version
     */
    fun getProtocolVersion(): String {
        // Fixed text. The messageVersion actually placed in the AReq comes from the versioning
        // response's acsStartProtocolVersion instead, so the two values can differ.
        return "2.2.0"
    }

    /**
     * Starts the 3DS authentication. It will call the necessary API services and the 3DS SDK
     * to authenticate the transaction
     *
     * @param activity Current activity
     * @param tdsClientRequest Request data
     */
    fun authenticateTransaction(activity: Activity, tdsClientRequest: TDSClientRequest) {
        // Stored first because every later callback, thread hop and the TDSRequestor use this
        // activity, and the lateinit field would throw if read before assignment.
        currentActivity = activity
        // The dialog is created and started before validation, so even the invalid-parameter path
        // has a running dialog whose stop delivers the result.
        progressDialog = ProgressViewImpl(currentActivity, "Iniciando autenticación", ProgressDialogType.INIT)
        progressDialog.start()

        // Validate and start the transaction
        var isValid = true
        // The checks run in order and stop at the first failure: a null or blank purchaseNumber;
        // then neither a plain acctNumber nor an algEncryptedPan; then, only for
        // MessageCategory.PA, any blank amount, currency, exponent or date. Example: a PA request
        // with purchaseAmount "100" and an empty purchaseDate fails the third check, while the
        // same data under another category passes.
        if (tdsClientRequest.purchaseData.purchaseNumber == null || tdsClientRequest.purchaseData.purchaseNumber?.isBlank() == true) {
            isValid = false
        } else if (tdsClientRequest.cardHolderData.acctNumber.isNullOrBlank() && tdsClientRequest.cardHolderData.algEncryptedPan.isNullOrBlank()) {
            isValid = false
        } else if (tdsClientRequest.purchaseData.messageCategory == MessageCategory.PA && (tdsClientRequest.purchaseData.purchaseAmount.isNullOrBlank() || tdsClientRequest.purchaseData.purchaseCurrency.isNullOrBlank() || tdsClientRequest.purchaseData.purchaseExponent.isNullOrBlank() || tdsClientRequest.purchaseData.purchaseDate.isNullOrBlank())) {
            isValid = false
        }

        // Only a valid request touches TDSConfiguration or the network. An invalid one ends here
        // with code 501 and makes no service call.
        if (isValid) {
            // Called only for valid requests, with the same activity, before any service call is
            // made.
            TDSConfiguration.synchronizeSdkAppID(activity)
            initVersioning(tdsClientRequest)
        } else {
            // Error details go into the shared response object; fields set on it earlier are not
            // cleared.
            tdsClientResponse.success = false
            tdsClientResponse.errorCode = "501"
            tdsClientResponse.errorComponent = "C"
            tdsClientResponse.errorDescription = "InvalidParameters"
            tdsClientResponse.errorDetail =
                "3DS-SDK is receiving one or more invalid parameters for this transaction"
            // The delegate call is registered as the dialog's after-stop action and then stop() is
            // called, so the merchant hears the result as part of tearing the dialog down. Every
            // ending path below repeats this pair in the same order.
            progressDialog.setActionAfterStop {
                delegate?.onResponds3DSecure(tdsClientResponse)
            }
            progressDialog.stop()
        }
    }

    /**
     * Calls the versioning service to check the card and get the data needed for the pre authentication
     * @param tdsClientRequest Request data
     */
    private fun initVersioning(tdsClientRequest: TDSClientRequest) {
        // Both the encrypted PAN and the clear acctNumber are passed. Validation only guarantees
        // that at least one of them is non-blank.
        val request = VersioningRequest(
            tdsClientRequest.cardHolderData.algEncryptedPan,
            tdsClientRequest.acquirerMerchantID,
            tdsClientRequest.cardHolderData.acctNumber
        )

        // Asynchronous call. The object's onSuccess or onError decides whether the chain continues
        // into initPreAuth or ends here.
        algRequestorApi.getVersioning(object : AlgRequestorOperationCallBack {

            override fun onSuccess(obj: Any?) {
                // The callback hands back Any?, so this cast assumes the repository delivers a
                // VersioningResponse; any other type throws ClassCastException here.
                val response = obj as VersioningResponse
                // There are three outcomes. A false versioningStatus with any vci other than "NPB"
                // ends as not participating, copying the server's status code and vci. Otherwise,
                // a non-null status with a non-blank transaction ID and brand code continues.
                // Example: status false, vci "NPB", transID "abc" and brandCode "V" skip the first
                // branch and proceed to pre-authentication.
                if (response.versioningStatus == false && response.vci != "NPB") {
                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = response.metaResponse?.statusResponse?.code
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "Not participate"
                    // firstOrNull yields null when the message list is empty or absent, so
                    // errorDetail may be null.
                    tdsClientResponse.errorDetail = response.metaResponse?.statusResponse?.messageIlgn?.firstOrNull()?.value
                    tdsClientResponse.vci = response.vci
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()
                } else if (response.versioningStatus != null && !response.threeDSServerTransID.isNullOrBlank() && !response.brandCode.isNullOrBlank()) {
                    // The !! operators are backed by the isNullOrBlank checks in the condition
                    // just above.
                    initPreAuth(
                        tdsClientRequest,
                        response.threeDSServerTransID!!,
                        response.brandCode!!,
                        response.acsStartProtocolVersion
                    )
                } else {
                    // Covers a null versioningStatus, and also a present status whose transaction
                    // ID or brand code is blank.
                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = "201"
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "Missing fields"
                    tdsClientResponse.errorDetail = "VersioningService is returning one or more missing fields for this transaction"
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()
                }
            }

            // Maps the repository's error text: "CONNECTION_ERROR" gives 405, "TIME_OUT" gives
            // 402, and any other text, including null, gives 403. Pre-authentication and
            // configuration use the same mapping, with only the service named in errorDetail
            // changing.
            override fun onError(obj: String?) {
                tdsClientResponse.success = false
                tdsClientResponse.errorComponent = "C"
                when(obj) {
                    "CONNECTION_ERROR" -> {
                        tdsClientResponse.errorCode = "405"
                        tdsClientResponse.errorDescription = "System Connection Failure"
                        tdsClientResponse.errorDetail = "VersioningService is unable to establish connection"
                    }
                    "TIME_OUT" -> {
                        tdsClientResponse.errorCode = "402"
                        tdsClientResponse.errorDescription = "Transaction Time Out"
                        tdsClientResponse.errorDetail = "VersioningService did not respond during the max timeout"
                    }
                    else -> {
                        tdsClientResponse.errorCode = "403"
                        tdsClientResponse.errorDescription = "System Failure"
                        tdsClientResponse.errorDetail = "An error occurred on the VersioningService"
                    }
                }
                progressDialog.setActionAfterStop {
                    delegate?.onResponds3DSecure(tdsClientResponse)
                }
                progressDialog.stop()
            }

        }, request)
    }

    /**
     * Calls the pre authentication service and builds the authentication request
     *
     * @param tdsClientRequest Request data
     * @param threeDSServerTransID Server transaction ID of 3DS
     * @param brandCode Code of the brand
     * @param protocolVersion Protocol version
     */
    private fun initPreAuth(
        tdsClientRequest: TDSClientRequest,
        threeDSServerTransID: String,
        brandCode: String,
        protocolVersion: String?
    ) {
        // Sends the server transaction ID and brand code from versioning together with the
        // merchant ID. On success, the request data and this response are merged into an AReq.
        algRequestorApi.getPreAuthentication(object : AlgRequestorOperationCallBack {

            override fun onSuccess(obj: Any?) {
                val response = obj as PreAuthResponse
                // A null success flag is treated the same as false: the flow ends with 403 and the
                // server's first message as detail.
                if (response.success == null || response.success == false) {

                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = "403"
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "System failure"
                    tdsClientResponse.errorDetail =
                        response.metaResponse?.statusResponse?.messageIlgn?.firstOrNull()?.value
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()

                } else {
                    // Cardholder and purchase fields are copied from the caller's request as
                    // given. Merchant, acquirer, requestor and timeout fields come from the
                    // pre-authentication response.
                    val aReq = AReq()

                    aReq.cardholderName = tdsClientRequest.cardHolderData.cardholderName
                    aReq.acctID = tdsClientRequest.cardHolderData.acctID
                    aReq.acctType = tdsClientRequest.cardHolderData.acctType
                    // Both forms of the PAN are copied, and either may be null.
                    aReq.algEncryptedPan = tdsClientRequest.cardHolderData.algEncryptedPan
                    aReq.acctNumber = tdsClientRequest.cardHolderData.acctNumber
                    aReq.cardExpiryDate = tdsClientRequest.cardHolderData.cardExpiryDate
                    aReq.addrMatch = tdsClientRequest.cardHolderData.addrMatch
                    aReq.billAddrCountry = tdsClientRequest.cardHolderData.billAddrCountry
                    aReq.billAddrCity = tdsClientRequest.cardHolderData.billAddrCity
                    aReq.billAddrState = tdsClientRequest.cardHolderData.billAddrState
                    aReq.billAddrPostCode = tdsClientRequest.cardHolderData.billAddrPostCode
                    aReq.billAddrLine1 = tdsClientRequest.cardHolderData.billAddrLine1
                    aReq.billAddrLine2 = tdsClientRequest.cardHolderData.billAddrLine2
                    aReq.billAddrLine3 = tdsClientRequest.cardHolderData.billAddrLine3
                    aReq.shipAddrCountry = tdsClientRequest.cardHolderData.shipAddrCountry
                    aReq.shipAddrCity = tdsClientRequest.cardHolderData.shipAddrCity
                    aReq.shipAddrState = tdsClientRequest.cardHolderData.shipAddrState
                    aReq.shipAddrPostCode = tdsClientRequest.cardHolderData.shipAddrPostCode
                    aReq.shipAddrLine1 = tdsClientRequest.cardHolderData.shipAddrLine1
                    aReq.shipAddrLine2 = tdsClientRequest.cardHolderData.shipAddrLine2
                    aReq.shipAddrLine3 = tdsClientRequest.cardHolderData.shipAddrLine3
                    aReq.homePhone = tdsClientRequest.cardHolderData.homePhoneObject
                    aReq.mobilePhone = tdsClientRequest.cardHolderData.mobilePhoneObject
                    aReq.workPhone = tdsClientRequest.cardHolderData.workPhoneObject
                    aReq.email = tdsClientRequest.cardHolderData.email
                    // Only MessageCategory.PA maps to "01"; every other category, including null,
                    // maps to "02".
                    aReq.messageCategory =
                        if (tdsClientRequest.purchaseData.messageCategory == MessageCategory.PA) "01" else "02"
                    aReq.threeDSRequestorAuthenticationInd =
                        tdsClientRequest.purchaseData.tsdRequestorAuthInd
                    // The caller's transType wins when non-blank. A null or empty value, for
                    // example, falls back to response.transType.
                    aReq.transType =
                        if (!tdsClientRequest.purchaseData.transType.isNullOrBlank()) tdsClientRequest.purchaseData.transType else
                            response.transType
                    aReq.purchaseNumber = tdsClientRequest.purchaseData.purchaseNumber
                    aReq.purchaseAmount = tdsClientRequest.purchaseData.purchaseAmount
                    aReq.purchaseCurrency = tdsClientRequest.purchaseData.purchaseCurrency
                    aReq.purchaseExponent = tdsClientRequest.purchaseData.purchaseExponent
                    aReq.purchaseDate = tdsClientRequest.purchaseData.purchaseDate
                    aReq.threeDSServerTransID = threeDSServerTransID
                    aReq.acquirerMerchantID = tdsClientRequest.acquirerMerchantID
                    aReq.threeDSRequestorChallengeInd = tdsClientRequest.tdsRequestorChallengeInd
                    aReq.threeDSRequestorPriorAuthenticationInfo =
                        response.threeDSRequestorPriorAuthenticationInfo
                    aReq.threeDSRequestorAuthenticationInfo =
                        response.threeDSRequestorAuthenticationInfo
                    aReq.threeDSRequestorURL = response.threeDSRequestorURL
                    aReq.merchantName = response.merchantName
                    aReq.merchantCountryCode = response.merchantCountryCode
                    // Built through a string template, so the field always receives a String
                    // whatever type mcc has.
                    aReq.mcc = "${response.mcc}"
                    aReq.acquirerBIN = response.acquirerBIN
                    // A null challengesTimeout falls back to "05"; a non-null value passes through
                    // unchanged.
                    aReq.sdkMaxTimeout = response.challengesTimeout ?: "05"
                    aReq.threeDSRequestorID = response.threeDsRequestorId
                    aReq.threeDSRequestorName = response.threeDSRequestorName
                    aReq.whiteListStatus = response.whiteListStatus
                    aReq.whiteListStatusSource = response.whiteListStatusSource
                    // Comes from the versioning response's acsStartProtocolVersion and may be
                    // null.
                    aReq.messageVersion = protocolVersion
                    // Hands the completed AReq onward. It is not read again until startTransaction
                    // passes it to TDSRequestor.
                    initConfig(aReq, brandCode)
                }
            }

            override fun onError(obj: String?) {
                tdsClientResponse.success = false
                tdsClientResponse.errorComponent = "C"
                when(obj) {
                    "CONNECTION_ERROR" -> {
                        tdsClientResponse.errorCode = "405"
                        tdsClientResponse.errorDescription = "System Connection Failure"
                        tdsClientResponse.errorDetail = "PreAuthService is unable to establish connection"
                    }
                    "TIME_OUT" -> {
                        tdsClientResponse.errorCode = "402"
                        tdsClientResponse.errorDescription = "Transaction Time Out"
                        tdsClientResponse.errorDetail = "PreAuthService did not respond during the max timeout"
                    }
                    else -> {
                        tdsClientResponse.errorCode = "403"
                        tdsClientResponse.errorDescription = "System Failure"
                        tdsClientResponse.errorDetail = "An error occurred on the PreAuthService"
                    }
                }
                progressDialog.setActionAfterStop {
                    delegate?.onResponds3DSecure(tdsClientResponse)
                }
                progressDialog.stop()
            }

        }, threeDSServerTransID, tdsClientRequest.acquirerMerchantID, brandCode)
    }

    /**
     * Calls the configuration service and then initializes the 3DS SDK
     *
     * @param aReq Available data
     * @param brandCode Code of the brand
     */
    private fun initConfig(aReq: AReq, brandCode: String) {
        // Fetches the brand configuration by brand code. On success, it feeds TDSConfiguration and
        // the UI customization before the SDK starts.
        configurationApi.getConfiguration(object : ConfigurationOperationCallBack {

            override fun onSuccess(obj: Any?) {
                val response = obj as ConfigTDSResponse
                // A null success flag counts as failure and ends with 403 and a fixed detail
                // message.
                if (response.success == null || response.success == false) {

                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = "403"
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "System failure"
                    tdsClientResponse.errorDetail = "An error occurred on the ConfigurationService"
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()
                } else if (response.configBrand?.brandLogo.isNullOrBlank() || response.configBrand?.encryptMethod.isNullOrBlank() || response.configBrand?.encryptKey.isNullOrBlank()) {

                    // Reached when brandLogo, encryptMethod or encryptKey is null or blank,
                    // including when configBrand itself is null; the flow ends with 201.
                    tdsClientResponse.success = false
                    tdsClientResponse.errorCode = "201"
                    tdsClientResponse.errorComponent = "C"
                    tdsClientResponse.errorDescription = "Missing fields"
                    tdsClientResponse.errorDetail = "ConfigurationService is returning one or more missing fields for this transaction"
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()

                } else {
                    if (response.configBrand != null) {
                        // Store the brand configuration for the SDK
                        TDSConfiguration.setEncryptMethod(response.configBrand!!.encryptMethod!!)
                        TDSConfiguration.setDirectoryServerId(response.configBrand!!.directoryServerId!!)
                        TDSConfiguration.setKeyForEncrypt(response.configBrand!!.encryptKey!!)
                        TDSConfiguration.setKidID(response.configBrand!!.kidID)

                        TDSConfiguration.setSdkReferenceNumber(response.configBrand!!.getSDKReferenceNumber())
                        // Built on the calling thread before the download thread starts. A null
                        // result means the SDK is initialized without custom styling.
                        val uiCustomization = buildUiCustomization(response.configBrand!!.fieldTDS)
                        // The logo is fetched over the network, which Android does not allow on
                        // the main thread. It therefore runs on a new thread and returns to the UI
                        // thread only to continue the chain.
                        Thread {
                            val url: URL
                            try {
                                url = URL(response.configBrand!!.brandLogo)
                                // BitmapFactory.decodeStream returns null for data it cannot
                                // decode, so the stored image may be null even when no exception
                                // is thrown.
                                TDSConfiguration.setPsIMG(BitmapFactory.decodeStream(url.openConnection().getInputStream()))
                            } catch (e: Exception) {
                                // Any failure, such as a malformed URL or an I/O error, stores
                                // null. The flow then continues without a logo instead of ending.
                                TDSConfiguration.setPsIMG(null)
                            }
                            // initialize is posted only after the image has been stored, so the
                            // SDK stage never starts before the logo attempt finishes.
                            currentActivity.runOnUiThread {
                                initialize(uiCustomization, aReq)
                            }
                        }.start()
                    }
                }
            }

            override fun onError(obj: String?) {
                tdsClientResponse.success = false
                tdsClientResponse.errorComponent = "C"
                when(obj) {
                    "CONNECTION_ERROR" -> {
                        tdsClientResponse.errorCode = "405"
                        tdsClientResponse.errorDescription = "System Connection Failure"
                        tdsClientResponse.errorDetail = "ConfigurationService is unable to establish connection "
                    }
                    "TIME_OUT" -> {
                        tdsClientResponse.errorCode = "402"
                        tdsClientResponse.errorDescription = "Transaction Time Out"
                        tdsClientResponse.errorDetail = "ConfigurationService did not respond during the max timeout"
                    }
                    else -> {
                        tdsClientResponse.errorCode = "403"
                        tdsClientResponse.errorDescription = "System Failure"
                        tdsClientResponse.errorDetail = "An error occurred on the ConfigurationService"
                    }
                }
                progressDialog.setActionAfterStop {
                    delegate?.onResponds3DSecure(tdsClientResponse)
                }
                progressDialog.stop()
            }

        }, brandCode)
    }

    /**
     * Builds personalized UI
     *
     * @param listFieldStyle Style of the UI
     * @return customization object
     */
    private fun buildUiCustomization(
        listFieldStyle: List<FieldStyle>?
    ): UiCustomization? {
        // A missing style list yields null, and the SDK then uses its own default look.
        if (listFieldStyle == null) {
            return null
        }
        // The try covers the whole loop. Any exception, including a NullPointerException from a !!
        // on a missing size or radius, discards all styling already built and returns null.
        try {
            val uiCustomization = UiCustomization()
            for (field in listFieldStyle) {
                // Names that match none of these branches are ignored. If a name appears twice,
                // the later entry replaces the earlier one.
                when (field.name) {
                    "label_3ds_field" -> {
                        val labelCustomization = LabelCustomization()
                        labelCustomization.headingTextColor = field.headingTextColor
                        labelCustomization.headingTextFontName = field.headingTextFontName
                        // Example: "14" gives 14.0f and "abc" gives 0.0f, but a null value throws
                        // here and the whole method returns null.
                        labelCustomization.headingTextFontSize =
                            field.headingTextFontSize!!.toFloatOrNull() ?: 0.0f
                        labelCustomization.textColor = field.textColor
                        labelCustomization.textFontName = field.textFontName
                        // Unlike the heading size, a null textFontSize here is accepted and
                        // becomes 0.0f.
                        labelCustomization.textFontSize = field.textFontSize?.toFloatOrNull() ?: 0.0f
                        uiCustomization.labelCustomization = labelCustomization
                    }

                    "textBox_3ds_field" -> {
                        val textBoxCustomization = TextBoxCustomization()
                        textBoxCustomization.borderWidth =
                            field.borderWidth!!.toFloatOrNull() ?: 0.0f
                        textBoxCustomization.borderColor = field.borderColor
                        textBoxCustomization.cornerRadius =
                            field.cornerRadius!!.toFloatOrNull() ?: 0.0f
                        textBoxCustomization.textColor = field.textColor
                        textBoxCustomization.textFontName = field.textFontName
                        textBoxCustomization.textFontSize = field.textFontSize?.toFloatOrNull() ?: 0.0f
                        uiCustomization.textBoxCustomization = textBoxCustomization
                    }

                    "toolbar_3ds_field" -> {
                        val toolbarCustomization = ToolbarCustomization()
                        // The toolbar reads field.background, not backgroundColor as the buttons
                        // do, and takes its font name and size from the heading fields.
                        toolbarCustomization.backgroundColor = field.background
                        toolbarCustomization.buttonText = field.buttonText
                        toolbarCustomization.headerText = field.headerText
                        toolbarCustomization.textColor = field.textColor
                        toolbarCustomization.textFontName = field.headingTextFontName
                        toolbarCustomization.textFontSize = field.headingTextFontSize?.toFloatOrNull() ?: 0.0f
                        uiCustomization.toolbarCustomization = toolbarCustomization
                    }

                    "buttons_3ds_field_cancel" -> {
                        // Every button type repeats this mapping and differs only in the
                        // ButtonType passed to setButtonCustomization. Because cornerRadius and
                        // textFontSize use !!, a missing value drops the whole customization.
                        val buttonCustomization = ButtonCustomization()
                        buttonCustomization.cornerRadius =
                            field.cornerRadius!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.textColor = field.textColor
                        buttonCustomization.textFontName = field.textFontName
                        buttonCustomization.textFontSize = field.textFontSize!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.backgroundColor = field.backgroundColor
                        uiCustomization.setButtonCustomization(
                            buttonCustomization,
                            ButtonType.CANCEL
                        )
                    }

                    "buttons_3ds_field_continue" -> {
                        val buttonCustomization = ButtonCustomization()
                        buttonCustomization.cornerRadius =
                            field.cornerRadius!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.textColor = field.textColor
                        buttonCustomization.textFontName = field.textFontName
                        buttonCustomization.textFontSize = field.textFontSize!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.backgroundColor = field.backgroundColor
                        uiCustomization.setButtonCustomization(
                            buttonCustomization,
                            ButtonType.CONTINUE
                        )
                    }

                    "buttons_3ds_field_next" -> {
                        val buttonCustomization = ButtonCustomization()
                        buttonCustomization.cornerRadius =
                            field.cornerRadius!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.textColor = field.textColor
                        buttonCustomization.textFontName = field.textFontName
                        buttonCustomization.textFontSize = field.textFontSize!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.backgroundColor = field.backgroundColor
                        uiCustomization.setButtonCustomization(buttonCustomization, ButtonType.NEXT)
                    }

                    "buttons_3ds_field_resend" -> {
                        val buttonCustomization = ButtonCustomization()
                        buttonCustomization.cornerRadius =
                            field.cornerRadius!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.textColor = field.textColor
                        buttonCustomization.textFontName = field.textFontName
                        buttonCustomization.textFontSize = field.textFontSize!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.backgroundColor = field.backgroundColor
                        uiCustomization.setButtonCustomization(buttonCustomization, ButtonType.RESEND)
                    }

                    "buttons_3ds_field_submit" -> {
                        val buttonCustomization = ButtonCustomization()
                        buttonCustomization.cornerRadius =
                            field.cornerRadius!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.textColor = field.textColor
                        buttonCustomization.textFontName = field.textFontName
                        buttonCustomization.textFontSize = field.textFontSize!!.toFloatOrNull() ?: 0.0f
                        buttonCustomization.backgroundColor = field.backgroundColor
                        uiCustomization.setButtonCustomization(buttonCustomization, ButtonType.SUBMIT)
                    }
                }
            }

            // Returned even when no name matched; in that case it carries no customizations.
            return uiCustomization
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Initializes the 3DS SDK
     *
     * @param uiCustomization Personalized UI
     * @param aReq Available data
     */
    private fun initialize(
        uiCustomization: UiCustomization? = null,
        aReq: AReq
    ) {
        // SDK initialization runs off the main thread. The local success flag carries the result
        // to the UI-thread block below, which either starts the transaction or reports the error.
        Thread {
            // Init SDK
            var success = false
            try {
                val configParameters = ConfigParameters()
                // A new service instance is created on every run and assigned to the lateinit
                // field that startTransaction reads.
                threeDS2Service = ThreeDS2ServiceImpl()
                threeDS2Service.initialize(currentActivity, configParameters, locale, uiCustomization)
                success = true
            } catch (e: SDKAlreadyInitializedException) {
                // SDKAlreadyInitializedException is listed before the broader RuntimeException
                // clause, so it keeps its own 503 code. Other runtime failures become 500 with the
                // exception's message as detail.
                tdsClientResponse.success = false
                tdsClientResponse.errorCode = "503"
                tdsClientResponse.errorComponent = "C"
                tdsClientResponse.errorDescription = "SDKAlreadyInitialized"
                tdsClientResponse.errorDetail = e.message
            } catch (ex: RuntimeException) {
                tdsClientResponse.success = false
                tdsClientResponse.errorCode = "500"
                tdsClientResponse.errorComponent = "C"
                tdsClientResponse.errorDescription = "ErrorSDK"
                tdsClientResponse.errorDetail = ex.message
            }
            // success is read only after the try block has finished on this thread, so the UI
            // block sees its final value.
            currentActivity.runOnUiThread {
                if (success) {
                    startTransaction(aReq)
                } else {
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()
                }
            }
        }.start()
    }

    /**
     * Starts the 3DS transaction
     *
     * @param aReq Available data
     */
    private fun startTransaction(aReq: AReq) {
        // This client is passed as the result listener, so TDSRequestor reports back through
        // onRespondsTDSRequestor. merchantUrlScheme is forwarded as given and may be null.
        val tdsRequestor = TDSRequestor(currentActivity, threeDS2Service, aReq, merchantUrlScheme)
        tdsRequestor.delegate = this
        // After this call, the client does nothing more until the listener fires.
        tdsRequestor.startAuthentication()
    }

    /**
     * Calls the necessary API services to get the final parameters of the 3DS
     *
     * @param tdsClientResponse Data from the 3DS authentication
     */
    private fun initTDSSFinalParam(tdsClientResponse: TDSClientResponse) {
        // Without a server transaction ID there is nothing to query, so the response is delivered
        // as it is.
        if (tdsClientResponse.tdsServerTransID == null) {
            progressDialog.setActionAfterStop {
                delegate?.onResponds3DSecure(tdsClientResponse)
            }
            progressDialog.stop()
        } else {
            val callBack: TDSSFinalParamOperationCallBack = object : TDSSFinalParamOperationCallBack {

                // A failed final-parameter call still delivers the authentication result, just
                // without authValue, eci and vci from the server.
                override fun onError(obj: String) {
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()
                }

                override fun onSuccess(obj: Any) {
                    // On success, authValue, eci and vci are overwritten from the server. All
                    // other fields keep the values TDSRequestor set.
                    val response = obj as TDSSFinalParamResponse
                    tdsClientResponse.authValue = response.authValue
                    tdsClientResponse.eci = response.eci
                    tdsClientResponse.vci = response.vci
                    progressDialog.setActionAfterStop {
                        delegate?.onResponds3DSecure(tdsClientResponse)
                    }
                    progressDialog.stop()
                }
            }
            // The !! is backed by the null check at the top of this method.
            tdsSFinalParamApi.getFinalParam(callBack, tdsClientResponse.tdsServerTransID!!)
        }
    }

    /**
     * Allows to return the response of the 3DS authentication
     *
     * @param tdsClientResponse Data from the 3DS authentication
     */
    override fun onRespondsTDSRequestor(tdsClientResponse: TDSClientResponse) {
        // Stops the start dialog, which has no after-stop action on this path, then opens a new
        // dialog for the finishing phase. The parameter shadows the class field, so the object
        // that reaches the delegate is the one TDSRequestor built.
        progressDialog.stop()
        progressDialog = ProgressViewImpl(currentActivity, "Finalizando autenticación", ProgressDialogType.INIT)
        progressDialog.start()
        // Only a madeChallenge of true triggers the final-parameter call; false and null go
        // straight to delivery.
        if (tdsClientResponse.madeChallenge == true) {
            initTDSSFinalParam(tdsClientResponse)
        } else {
            progressDialog.setActionAfterStop {
                // Exact text match. When TDSRequestor reports this description, vci is set to
                // "NPB" before delivery; any other description leaves vci unchanged.
                if (tdsClientResponse.errorDescription == "Cardholder Account Number is not in a range belonging to Issuer") {
                    tdsClientResponse.vci = "NPB"
                }
                delegate?.onResponds3DSecure(tdsClientResponse)
            }
            progressDialog.stop()
        }

    }
}
