/*
 * Reads incoming SMS, pulls a numeric OTP from each message and writes it into the bound EditText.
 * setEditTextOtp must be called first; if no field is bound, messages are still parsed but nothing
 * is filled.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.telephony.SmsMessage
import android.widget.EditText

class OTPReceiver: BroadcastReceiver() {
    private var editTextOtp: EditText? = null

    fun setEditTextOtp(editText: EditText?) {
        editTextOtp = editText
    }

    override fun onReceive(context: Context, intent: Intent) {
        val smsArray = Telephony.Sms.Intents.getMessagesFromIntent(intent)
        for (sms in smsArray) {
            val message = sms.messageBody
            // Digit sequences that directly follow ": " in the SMS text
            val regex = """(?<=: )\d+(?=\b)""".toRegex()
            val matches = regex.findAll(message).map { it.value }.toList()
            for (item in matches) {
                // A match needs at least four digits and an empty field, so the first qualifying
                // match wins: "Code: 123456" fills 123456, while "PIN: 12" is skipped.
                if(item.count() > 3 && (editTextOtp?.text ?: "").isEmpty()) {
                    editTextOtp?.setText(item)
                }
            }
        }
    }
}
