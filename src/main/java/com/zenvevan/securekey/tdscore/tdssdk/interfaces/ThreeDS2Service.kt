package com.zenvevan.securekey.tdscore.tdssdk.interfaces

import android.content.Context

import com.zenvevan.securekey.tdscore.tdssdk.classes.ConfigParameters
import com.zenvevan.securekey.tdscore.tdssdk.classes.Warning
import com.zenvevan.securekey.tdscore.tdssdk.classes.customization.UiCustomization
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKAlreadyInitializedException
import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKRuntimeException

/**
 * Entry point of the 3DS SDK; initialize must be called once before transactions are created.
 */
interface ThreeDS2Service {

    /**
     * Initialize SDK. This method must be called before doing any 3DS transactions.
     * @param applicationContext Application Context from calling app
     * @param configParameters SDK config parameters
     * @param locale Locale. e.g: es_PE -> es-PE, en_US -> en-US. If is null, device locale will be used.
     * @param uiCustomization Customize the default CReq UI
     */
    @Throws(InvalidInputException::class, SDKAlreadyInitializedException::class, SDKRuntimeException::class)
    fun initialize(applicationContext: Context,
                   configParameters: ConfigParameters,
                   locale: String?,
                   uiCustomization: UiCustomization?)

    /**
     * Create Transaction
     * @param directoryServerID DirectoryServerID
     * @param messageVersion Message version
     * @return Transaction
     */
    @Throws(InvalidInputException::class, SDKAlreadyInitializedException::class, SDKRuntimeException::class)
    fun createTransaction(directoryServerID: String, messageVersion: String): Transaction?

    /**
     * Cleanup SDK. Call this method at the end of the all 3DS transactions.
     * @param applicationContext Application Context from calling app
     */
    fun cleanup(applicationContext: Context)

    /**
     * SDK version
     */
    fun getSDKVersion(): String

    /**
     * List of warnings when there is suspicious data in the device.
     */
    fun getWarnings(): List<Warning>
}
