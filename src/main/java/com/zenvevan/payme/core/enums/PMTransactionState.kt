package com.zenvevan.payme.core.enums

/**
 * @property PENDING : POR AUTORIZAR
 * @property AUTHORIZED : AUTORIZADO
 * @property DENIED : DENEGADO
 * @property INVALID : INVALIDO
 * @property CANCELED : CANCELADO
 * @property EXPIRED : EXPIRADO
 */
enum class PMTransactionState(val value: String) {
    /**
     * Values are the Spanish strings. Match on value, not on the constant name.
     */
    PENDING("PENDIENTE"),
    AUTHORIZED("AUTORIZADO"),
    DENIED("DENEGADO"),
    INVALID("INVALIDO"),
    CANCELED("CANCELADO"),
    /**
     * Compare exactly against this stored string.
     */
    EXPIRED("EXPIRADO")
}
