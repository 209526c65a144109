/*
 * Maps affiliation result codes to user-facing messages that are looked up at runtime from Android
 * string resources. Each constant carries a two-digit code and overrides getMessage only to pass
 * that code to the shared helper. The helper builds the resource name, resolves it and optionally
 * appends a detail text. Callers need only a Context, and no state is kept between calls.
 */
package com.zenvevan.payme.core.enums

import android.content.Context

enum class PMAffilResultCode(val value: String) {
    RESULT_CODE_SUCCESS("00") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_INTERNAL_ERROR("01") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_BAD_REQUEST("02") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_MERCHANT_NOT_FOUND("03") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_MERCHANT_BAD_CONFIG("04") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_AFFILIATION_CREATED("05") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_AFFILIATION_NO_CREATED("06") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_AFFILIATION_DISABLE("07") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    },
    RESULT_CODE_AFFILIATION_ABANDONED("08") {
        override fun getMessage(context: Context, detailMessage: String): String {
            return getMessage(context, value, detailMessage)
        }
    };

    /**
     * Callers may omit detailMessage; with the default empty string the result is the resource
     * text alone.
     */
    abstract fun getMessage(context: Context, detailMessage: String = ""): String

    fun getMessage(context: Context, errorCode: String, detailMessage: String = ""): String {
        val resources = context.resources
        // The name is built from the code, so RESULT_CODE_MERCHANT_NOT_FOUND looks up
        // payme_affiliation_result_message_03; getIdentifier returns 0 when this package has no
        // such string.
        val resId = resources.getIdentifier("payme_affiliation_result_message_${errorCode}", "string", context.packageName)
        val errorMsg = if (resId != 0) context.getString(resId) else ""
        // With detail "timeout" and resource text "Error" the result is "Error | timeout"; if the
        // resource is missing it becomes " | timeout", with a leading separator.
        return if (detailMessage.isNotEmpty()) "$errorMsg | $detailMessage" else errorMsg
    }

}
