/*
 * Affiliation states, each carrying a string value equal to its name.
 */
package com.zenvevan.payme.core.enums

enum class PMAffiliationState(val value: String) {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE")
}
