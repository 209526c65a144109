/*
 * Button kinds for continue or pay, visible only within this module.
 */
package com.zenvevan.payme.core.enums

internal enum class PMButtonType {
    BUTTON_CONTINUE, BUTTON_PAY
}
