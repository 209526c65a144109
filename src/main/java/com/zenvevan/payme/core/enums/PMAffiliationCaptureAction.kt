/*
 * Lists the operations a card capture flow can perform for affiliations.
 */
package com.zenvevan.payme.core.enums

enum class PMAffiliationCaptureAction {
    SAVE_CARD, CREATE_AFFILIATION, UPDATE_AFFILIATION,
}
