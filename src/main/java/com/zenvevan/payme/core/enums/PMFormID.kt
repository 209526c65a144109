package com.zenvevan.payme.core.enums

/**
 * Identifies which card form a screen belongs to.
 */
internal enum class PMFormID {
    CARD_MAIN_FORM, CARD_INSTALLMENTS_FORM,
}
