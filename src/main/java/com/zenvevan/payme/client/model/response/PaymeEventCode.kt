/*
 * One constant per PaymeEvent subtype; each subtype passes its same-named constant as code.
 */
package com.zenvevan.payme.client.model.response

enum class PaymeEventCode {
  BUILD_FORM,
  CHOOSE_PAYMENT_METHOD,
  RETURN_LIST_PAYMENT_METHODS,
  PRESS_PAY_BUTTON,
  CANCEL_PAYMENT_METHOD,
  CLOSE_PAYME
}
