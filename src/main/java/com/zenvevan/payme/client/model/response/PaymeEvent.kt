/*
 * Closed set of payment UI events, each carrying the method data it needs; a `when` over
 * PaymeEvent must cover every subtype or add an else branch.
 */
package com.zenvevan.payme.client.model.response

import java.util.ArrayList

/**
 * Each subtype fixes its own code, so callers can branch on PaymeEventCode without type checks.
 */
sealed class PaymeEvent(val code: PaymeEventCode) {
  data class BUILD_FORM(val methods: ArrayList<String>) : PaymeEvent(PaymeEventCode.BUILD_FORM)
  data class CHOOSE_PAYMENT_METHOD(val method: String) : PaymeEvent(PaymeEventCode.CHOOSE_PAYMENT_METHOD)
  /**
   * Payload-free events are singletons, so any two references compare equal.
   */
  data object RETURN_LIST_PAYMENT_METHODS: PaymeEvent(PaymeEventCode.RETURN_LIST_PAYMENT_METHODS)
  data class PRESS_PAY_BUTTON(val method: String) : PaymeEvent(PaymeEventCode.PRESS_PAY_BUTTON)
  data class CANCEL_PAYMENT_METHOD(val method: String) : PaymeEvent(PaymeEventCode.CANCEL_PAYMENT_METHOD)
  data object CLOSE_PAYME: PaymeEvent(PaymeEventCode.CLOSE_PAYME)
}
