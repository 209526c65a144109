/*
 * Identifiers for each input field, from email and card data to installments.
 */
package com.zenvevan.payme.core.enums

enum class PMInputID {
    INPUT_EMAIL, INPUT_CARD_NUMBER, INPUT_EXPIRATION_DATE, INPUT_CVV, INPUT_CARDHOLDER_NAME, INPUT_CARDHOLDER_LASTNAME,
    INPUT_CARDHOLDER_EMAIL, INPUT_PHONE, INPUT_INSTALLMENTS
}
