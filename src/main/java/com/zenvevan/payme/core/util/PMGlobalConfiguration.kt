package com.zenvevan.payme.core.util

import com.zenvevan.payme.client.PaymeEnvironment

/**
 * Process-wide mutable settings. Changing environment affects every later read of the URL
 * properties below.
 */
internal object PMGlobalConfiguration {
    var printLog = false
    var environment: PaymeEnvironment = PaymeEnvironment.DEVELOPMENT

    /**
     * The DEVELOPMENT gateway: the local stand-in on this machine (stubs/standin/PaymeGateway),
     * which a run or a test may point elsewhere.
     */
    var developmentURL = "http://127.0.0.1:8790"

    private val arrayMainURL get() = mapOf(
        PaymeEnvironment.DEVELOPMENT to developmentURL,
        PaymeEnvironment.PRODUCTION to "https://api.payments.example"
    )

    /**
     * Recomputed on every read, so it follows the current environment. getValue throws
     * NoSuchElementException for an environment with no entry.
     */
    val mainURL: String get() = arrayMainURL.getValue(environment)

    private val arrayRedirectSdkURL get() = mapOf(
        PaymeEnvironment.DEVELOPMENT to "$developmentURL/payme-sdk/capture-result",
        PaymeEnvironment.PRODUCTION to "https://api.payments.example/payme-sdk/capture-result"
    )

    val redirectSdkURL: String get() = arrayRedirectSdkURL.getValue(environment)

}
