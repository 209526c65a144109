/*
 * Manages the SDK lifecycle and hands out transactions. initialize stores the context and config,
 * normalizes the locale, and keeps either the caller's UI customization or a built-in default. It
 * then creates a random transaction ID, builds the device-data string from that ID, and sets the
 * initialized flag last. createTransaction and getSDKVersion throw until that flag is set, and
 * createTransaction copies the stored customization, device data and ID into each new
 * TransactionImpl. getWarnings does not depend on initialization and reads only device-info flags.
 */
package com.zenvevan.securekey.tdscore.tdssdk.implementations

import android.content.Context

import com.zenvevan.securekey.tdscore.TDSConfiguration
import com.zenvevan.securekey.tdscore.tdssdk.classes.ConfigParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.Severity
import com.zenvevan.securekey.tdscore.tdssdk.classes.Warning
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ButtonCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ButtonType
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.LabelCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.TextBoxCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.ToolbarCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.UiCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKAlreadyInitializedException
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKNotInitializedException
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.ThreeDS2Service
import com.zenvevan.securekey.tdscore.tdssdk.interfaces.Transaction
import com.zenvevan.securekey.tdscore.tdssdk.utils.clone
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.generateDeviceParametersString
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW01
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW01Value
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW02
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW02Value
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW03
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW03Value
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW04
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW04Value
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW05
import com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo.SW05Value

import java.util.Locale
import java.util.UUID

internal class ThreeDS2ServiceImpl : ThreeDS2Service {
    private var context: Context? = null
    private var initialized: Boolean = false
    private var deviceData: String? = null
    private var locale: String? = null
    private var uiCustomization: UiCustomization? = null
    private var configParameters: ConfigParameters? = null
    /**
     * Assigned a fresh UUID string by initialize, so every transaction created after that call
     * shares the same ID.
     */
    private var sdkTransactionID: String? = ""

    override fun initialize(
        applicationContext: Context,
        configParameters: ConfigParameters, locale: String?,
        uiCustomization: UiCustomization?
    ) {
        // A second initialize throws here. The flag is set only as the final step, so if any
        // earlier step throws, the service stays uninitialized and initialize can be called again.
        if (this.initialized)
            throw SDKAlreadyInitializedException("3DS-SDK is already initialized")

        this.context = applicationContext
        this.configParameters = configParameters

        // Every underscore becomes a hyphen, and a null locale uses the device default. For
        // example, "es_PE" becomes "es-PE", and a null locale on a device set to en_US becomes
        // "en-US".
        this.locale = (locale ?: Locale.getDefault().toString()).replace("_", "-")

        // A non-null customization is stored as given and is not merged with the defaults below,
        // so any part the caller leaves unset is not filled from getDefaultUiCustomization.
        this.uiCustomization = uiCustomization ?: getDefaultUiCustomization()

        // The ID must be generated before the device data, because generateDeviceParametersString
        // takes it as input.
        this.sdkTransactionID = UUID.randomUUID().toString()
        this.deviceData = applicationContext.generateDeviceParametersString(this.sdkTransactionID!!)

        this.initialized = true;
    }

    override fun createTransaction(
        directoryServerID: String,
        messageVersion: String
    ): Transaction {
        if (!this.initialized)
            throw SDKNotInitializedException("3DS-SDK is not initialized")

        // Each call returns a new TransactionImpl. The encrypt method comes from TDSConfiguration,
        // and the customization, device data and transaction ID come from the fields set by
        // initialize.
        return TransactionImpl(
            encryptMethod = TDSConfiguration.encryptMethod,
            directoryServerID = directoryServerID,
            messageVersion = messageVersion,
            uiCustomization = this.uiCustomization,
            deviceData = this.deviceData,
            sdkTransactionID = this.sdkTransactionID
        )
    }

    /**
     * Requires a prior initialize. Only the context and config references are cleared here.
     */
    override fun cleanup(applicationContext: Context) {
        if (!this.initialized)
            throw SDKNotInitializedException("3DS-SDK is not initialized")

        this.context = null
        this.configParameters = null
    }

    override fun getSDKVersion(): String {
        if (!this.initialized)
            throw SDKNotInitializedException("3DS-SDK is not initialized")

        return TDSConfiguration.sdkVersion
    }

    /**
     * Flags are checked in the fixed order SW01 to SW05, and each true flag adds one Warning with
     * its code, message constant and severity. SW04 is reported as MEDIUM and the rest as HIGH. If
     * no flag is set, the result is an empty list.
     */
    override fun getWarnings(): List<Warning> {
        val warnings = mutableListOf<Warning>()

        if (SW01Value)
            warnings.add(Warning("SW01", SW01, Severity.HIGH))

        if (SW02Value)
            warnings.add(Warning("SW02", SW02, Severity.HIGH))

        if (SW03Value)
            warnings.add(Warning("SW03", SW03, Severity.HIGH))

        if (SW04Value)
            warnings.add(Warning("SW04", SW04, Severity.MEDIUM))

        if (SW05Value)
            warnings.add(Warning("SW05", SW05, Severity.HIGH))

        return warnings
    }

    /**
     * Builds the customization used when initialize receives null: a toolbar, labels, text boxes
     * and five button types, each with its own colours, font assets and sizes.
     */
    private fun getDefaultUiCustomization(): UiCustomization {
        val uiCustomization = UiCustomization()

        val toolbarCustomization = ToolbarCustomization()
        with(toolbarCustomization) {
            backgroundColor = "#83ADD7"
            buttonText = "CANCEL"
            headerText = "SECURE CHECKOUT"
            textColor = "#252525"
            textFontName = "fonts/Roboto-Medium.ttf"
            textFontSize = 18f
        }
        uiCustomization.toolbarCustomization = toolbarCustomization

        val labelCustomization = LabelCustomization()
        with(labelCustomization) {
            headingTextColor = "#000000"
            headingTextFontName = "fonts/Roboto-Thin.ttf"
            headingTextFontSize = 20f
            textColor = "#252525"
            textFontName = "fonts/Roboto-Thin.ttf"
            textFontSize = 16f
        }
        uiCustomization.labelCustomization = labelCustomization

        val textBoxCustomization = TextBoxCustomization()
        with(textBoxCustomization) {
            borderColor = "#4a148c"
            borderWidth = 5f
            cornerRadius = 5f
            textColor = "#252525"
            textFontName = "fonts/Roboto-Thin.ttf"
            textFontSize = 16f
        }
        uiCustomization.textBoxCustomization = textBoxCustomization

        // Holds the corner radius, text colour and font settings shared by all five button types.
        // Each type starts from clone() of this object and then sets only its own background
        // colour.
        val basicButtonCustomization = ButtonCustomization()
        with(basicButtonCustomization) {
            cornerRadius = 20f
            textColor = "#FFFFFF"
            textFontName = "fonts/Roboto-Medium.ttf"
            textFontSize = 16f
        }
        val submitButtonCustomization = basicButtonCustomization.clone()
        submitButtonCustomization.backgroundColor = "#EF8200"
        uiCustomization.setButtonCustomization(submitButtonCustomization, ButtonType.SUBMIT)

        val resendButtonCustomization = basicButtonCustomization.clone()
        // RESEND is the only button type with a different background. SUBMIT, CONTINUE, NEXT and
        // CANCEL all use #EF8200.
        resendButtonCustomization.backgroundColor = "#007987"
        uiCustomization.setButtonCustomization(resendButtonCustomization, ButtonType.RESEND)

        val continueButtonCustomization = basicButtonCustomization.clone()
        continueButtonCustomization.backgroundColor = "#EF8200"
        uiCustomization.setButtonCustomization(continueButtonCustomization, ButtonType.CONTINUE)

        val nextButtonCustomization = basicButtonCustomization.clone()
        nextButtonCustomization.backgroundColor = "#EF8200"
        uiCustomization.setButtonCustomization(nextButtonCustomization, ButtonType.NEXT)

        val cancelButtonCustomization = basicButtonCustomization.clone()
        cancelButtonCustomization.backgroundColor = "#EF8200"
        uiCustomization.setButtonCustomization(cancelButtonCustomization, ButtonType.CANCEL)

        return uiCustomization
    }
}
