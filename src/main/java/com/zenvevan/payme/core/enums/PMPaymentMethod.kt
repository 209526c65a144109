/*
 * Payment methods, each with a code, a display title and an icon drawable.
 */
package com.zenvevan.payme.core.enums

import com.zenvevan.payme.R

enum class PMPaymentMethod(var code: String, var title: String, var icon: Int) {
    CARD("CARD", "Tarjeta de Crédito | Débito", R.drawable.pm_icn_method_card),
    YAPE("YAPE", "Yape", R.drawable.pm_icn_method_yape),
    CUOTEALO("CUOTEALO", "Cuotealo", R.drawable.pm_icn_method_cuotealo),
    BANK_TRANSFER("BANK_TRANSFER", "Transferencia Bancaria", R.drawable.pm_icn_method_bank_transfer),
    /**
     * The code PAGOEFECTIVO has no underscore, unlike the constant name, so the code and the name
     * differ here.
     */
    PAGO_EFECTIVO("PAGOEFECTIVO", "Pago Efectivo", R.drawable.pm_icn_method_pefectivo),
    QR("QR", "Billeteras Móviles", R.drawable.pm_icn_method_qr),
}
