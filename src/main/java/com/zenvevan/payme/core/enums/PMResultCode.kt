/*
 * Maps payment result codes to messages read by name from Android string resources. Every constant
 * passes its own code to the shared helper. The helper resolves payme_result_message_<code>, falls
 * back to an empty message when the resource is absent and joins any non-empty detail with " | ".
 * The codes are not contiguous, so a resource is needed only for the nine listed values.
 */
package com.zenvevan.payme.core.enums

import android.content.Context

enum class PMResultCode(val value: String) {
    RESULT_CODE_SUCCESS("00") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_DENIED("01") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_INTERNAL_ERROR("03") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_NO_PROCESSED("04") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_BAD_REQUEST("06") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_MERCHANT_NOT_FOUND("07") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_NO_TOKEN("10") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_ABANDONED("14") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_CANCELED("15") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    };

    /**
     * The default empty detail applies here; the helper below has no default, so each override
     * passes the value through explicitly.
     */
    abstract fun getMessage(context: Context, detailMessage: String = ""): String

    fun getMessage(context: Context, errorCode: String, detailMessage: String): String {
        val resources = context.resources
        // RESULT_CODE_NO_TOKEN resolves payme_result_message_10; an id of 0 from getIdentifier
        // marks a missing string.
        val resId = resources.getIdentifier("payme_result_message_${errorCode}", "string", context.packageName)
        val errorMsg = if (resId != 0) context.getString(resId) else ""
        // For example, detail "card expired" and resource text "Denied" give "Denied | card
        // expired"; an empty detail returns the resource text unchanged.
        return if (detailMessage.isNotEmpty()) "$errorMsg | $detailMessage" else errorMsg
    }
}
