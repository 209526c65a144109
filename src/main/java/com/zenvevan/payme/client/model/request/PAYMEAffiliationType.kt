/*
 * Lists the kinds of affiliation amount. Each constant's value equals its name, and parcels store
 * the name.
 */
package com.zenvevan.payme.client.model.request

enum class PAYMEAffiliationType(val value: String) {
    FIXED("FIXED"), VARIABLE("VARIABLE"), MANUAL("MANUAL")
}
