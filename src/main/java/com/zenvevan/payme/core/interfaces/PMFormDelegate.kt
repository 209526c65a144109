/*
 * Callback contract for form events: typed values per input, a detected bin or null, per-form
 * completion, and editing focus changes.
 */
package com.zenvevan.payme.core.interfaces

import com.zenvevan.payme.core.enums.PMFormID
import com.zenvevan.payme.core.enums.PMInputID

interface PMFormDelegate {
    fun insertingDataOnForm(value: String, inputID: PMInputID)
    fun detectedBin(bin: String?)
    fun formCompleted(formID: PMFormID, isCompleted: Boolean)
    fun inputBeginEditing(inputID: PMInputID)
    fun inputEndEditing(inputID: PMInputID)
}
