/*
 * Parcelable record of one transaction state, with its time kept as both UTC and Unix strings.
 */
package com.zenvevan.payme.client.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class PAYMETransactionLifecycle (var state: String, var utcTime: String, var unixTime: String) : Parcelable
