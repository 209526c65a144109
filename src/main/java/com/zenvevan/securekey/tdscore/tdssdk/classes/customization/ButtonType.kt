package com.zenvevan.securekey.tdscore.tdssdk.classes.customization

/**
 * The challenge screen's buttons.
 */
enum class ButtonType {
    SUBMIT,
    CONTINUE,
    NEXT,
    CANCEL,
    RESEND
}
