package com.zenvevan.payme.core.util

import android.content.Context

import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction
import com.zenvevan.payme.client.model.request.PAYMEAffiliationRequest
import com.zenvevan.payme.client.model.request.PAYMEChargesRequest
import com.zenvevan.payme.core.exceptions.PMBadRequestException
import com.zenvevan.payme.core.exceptions.PMCommerceConfigException
import com.zenvevan.payme.core.model.config.response.ConfigurationData
import com.zenvevan.payme.core.util.extension.isNumeric
import com.zenvevan.payme.core.util.extension.isValidEmail

/**
 * Utility class for validating payment-related data before processing transactions.
 *
 * Provides functions for validating session tokens, merchant codes, transaction details,
 * commerce configuration data, and affiliation-related requests.
 *
 * Throws specific exceptions when validation fails.
 *
 * @property context The application context.
 */
internal class PMValidations(private val context: Context) {

    /**
     * Validates transaction data before processing a payment request.
     *
     * Ensures that the session token, merchant code, transaction amount, currency,
     * customer details, billing information, and shipping information are valid.
     *
     * @param sessionToken The session token associated with the merchant.
     * @param merchantCode The merchant identifier.
     * @param paymeRequest The payment request containing the transaction details.
     * @throws PMBadRequestException If any validation fails.
     */
    fun validateTransactionData(
        sessionToken: String,
        merchantCode: String,
        paymeRequest: PAYMEChargesRequest
    ) {
        // Validate session token
        if (sessionToken.isBlank() || sessionToken.contains(' ') || sessionToken.trim().isEmpty()) {
            // Rejected when blank or when it contains a space character anywhere, including
            // between other characters. Other whitespace inside a non-blank token is not checked
            // here.
            throw PMBadRequestException("INVALID_SESSION_TOKEN")
        }

        // Validate merchant code
        if (merchantCode.isBlank() || merchantCode.contains(' ') || merchantCode.trim().isEmpty()) {
            throw PMBadRequestException("INVALID_MERCHANT_CODE")
        }

        // Validate transaction data
        with(paymeRequest.transaction) {
            // The empty and isNumeric checks run before toInt, so toInt only sees strings that
            // passed them. An amount of "0" fails, "150" passes. Currency must be exactly three
            // characters.
            if (operationNumber.isEmpty() || !operationNumber.isNumeric() ||
                amount.isEmpty() || !amount.isNumeric() || amount.toInt() <= 0 ||
                currency.length != 3
            ) {
                throw PMBadRequestException("INVALID_REQUEST")
            }
        }

        // Validate customer data if provided
        paymeRequest.transaction.customer?.let { customer ->
            if (customer.country.length != 2) {
                // Customer is optional. When present, its country must be exactly two characters.
                throw PMBadRequestException("INVALID_REQUEST")
            }

            // The identity document is optional inside customer, but when present its country
            // follows the same two-character rule.
            customer.identityDocument?.let { doc ->
                if (doc.country.length != 2) {
                    throw PMBadRequestException("INVALID_REQUEST")
                }
            }
        }

        // Validate billing data
        if (paymeRequest.transaction.billing.country.length != 2) {
            // Billing has no null check, so it is required, unlike customer and shipping.
            throw PMBadRequestException("INVALID_REQUEST")
        }

        // Validate shipping data if provided
        paymeRequest.transaction.shipping?.let { shipping ->
            if (shipping.country.length != 2) {
                // A null shipping block skips this check entirely.
                throw PMBadRequestException("INVALID_REQUEST")
            }
        }
    }

    /**
     * Validates commerce configuration data retrieved from the merchant's settings.
     *
     * Ensures that the commerce code, commerce name, and capture methods are properly configured.
     *
     * @param paymeRequest The payment request (not used in validation).
     * @param commerceConfig The commerce configuration containing merchant settings.
     * @throws PMCommerceConfigException If any configuration validation fails.
     */
    fun validateCommerceConfigData(
        paymeRequest: PAYMEChargesRequest,
        commerceConfig: ConfigurationData
    ) {
        // Only the config is inspected, never paymeRequest. The capture null check comes before
        // capture.methods so the short-circuit never reads methods on null. An empty method list
        // is rejected too.
        if (commerceConfig.commerceCode.isNullOrBlank() ||
            commerceConfig.commerceName.isNullOrBlank() ||
            commerceConfig.capture == null ||
            commerceConfig.capture!!.methods.isEmpty()
        ) {
            throw PMCommerceConfigException("INVALID_COMMERCE_CONFIG")
        }
    }

    /**
     * Validates affiliation data before processing a request.
     *
     * Ensures that the session token, merchant code, affiliation code, and necessary
     * affiliation details (if creating an affiliation) are correctly provided.
     *
     * @param sessionToken The session token associated with the merchant.
     * @param merchantCode The merchant identifier.
     * @param paymeRequest The affiliation request containing relevant data.
     * @throws PMBadRequestException If any validation fails.
     */
    fun validateAffiliationData(
        sessionToken: String,
        merchantCode: String,
        paymeRequest: PAYMEAffiliationRequest
    ) {
        // Validate session token
        if (sessionToken.isBlank() || sessionToken.contains(' ') || sessionToken.trim().isEmpty()) {
            // The same token rule as for charges: blank or containing a space fails.
            throw PMBadRequestException("INVALID_SESSION_TOKEN")
        }

        // Validate merchant code
        if (merchantCode.isBlank() || merchantCode.contains(' ') || merchantCode.trim().isEmpty()) {
            throw PMBadRequestException("INVALID_MERCHANT_CODE")
        }

        // Validate affiliation code
        if (paymeRequest.affiliationCode.isEmpty()) {
            // Only emptiness is checked, so a code made of spaces passes.
            throw PMBadRequestException("INVALID_REQUEST")
        }

        // Validate affiliation data when creating an affiliation
        if (paymeRequest.action == PAYMEAffiliationAction.CREATE) {
            // Only CREATE needs affiliation details; other actions skip this block. For CREATE, a
            // null affiliation reaches the trailing elvis throw.
            paymeRequest.affiliation?.let { affiliation ->
                if (affiliation.frequency?.isEmpty() == true ||
                    affiliation.amount?.let { it.isEmpty() || !it.isNumeric() || it.toInt() <= 0 } == true ||
                    affiliation.maxAmount?.let { it.isEmpty() || !it.isNumeric() || it.toInt() <= 0 } == true
                ) {
                    // frequency, amount and maxAmount are optional, since a null makes the
                    // comparison with true false. When present, frequency must be non-empty and
                    // both amounts must be positive numeric strings, so "" or "0" fails.
                    throw PMBadRequestException("INVALID_REQUEST")
                }

                // Validate beneficiary information
                with(affiliation.beneficiary) {
                    // Beneficiary is read without a null check, so it is required whenever
                    // affiliation is present.
                    if (country.length != 2) {
                        throw PMBadRequestException("INVALID_REQUEST")
                    }

                    identityDocument?.let { doc ->
                        if (doc.country.length != 2) {
                            throw PMBadRequestException("INVALID_REQUEST")
                        }
                    }

                    // Email has no null check and must pass isValidEmail.
                    if (!email.isValidEmail()) {
                        throw PMBadRequestException("INVALID_REQUEST")
                    }
                }
            } ?: throw PMBadRequestException("INVALID_REQUEST")
        }
    }

    /**
     * Validates commerce configuration settings for affiliation processing.
     *
     * Ensures that the commerce configuration includes necessary settings for
     * recurring payments and tokenization.
     *
     * @param paymeRequest The affiliation request (not used in validation).
     * @param commerceConfig The commerce configuration containing merchant settings.
     * @throws PMCommerceConfigException If any configuration validation fails.
     */
    fun validateCommerceConfigData(
        paymeRequest: PAYMEAffiliationRequest,
        commerceConfig: ConfigurationData
    ) {
        // Adds two rules to the charge config checks. Recurring and tokenization enabled values go
        // through toBoolean, so only text equal to "true" ignoring case passes, and a missing
        // services block fails.
        if (commerceConfig.commerceCode.isNullOrBlank() ||
            commerceConfig.commerceName.isNullOrBlank() ||
            commerceConfig.capture == null ||
            commerceConfig.capture!!.methods.isEmpty() ||
            commerceConfig.services?.recurring?.enabled?.toBoolean() != true ||
            commerceConfig.services?.tokenization?.enabled?.toBoolean() != true
        ) {
            throw PMCommerceConfigException("INVALID_COMMERCE_CONFIG")
        }
    }
}
