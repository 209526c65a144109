/*
 * Says whether an affiliation request creates or updates an affiliation. The request parcels it by
 * name and restores it with valueOf.
 */
package com.zenvevan.payme.client.model.request

enum class PAYMEAffiliationAction {
    CREATE, UPDATE
}
