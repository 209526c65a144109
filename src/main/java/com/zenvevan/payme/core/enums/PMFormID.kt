/*
 * Identifiers for the main card form and its installments form.
 */
package com.zenvevan.payme.core.enums

enum class PMFormID {
    CARD_MAIN_FORM, CARD_INSTALLMENTS_FORM,
}
