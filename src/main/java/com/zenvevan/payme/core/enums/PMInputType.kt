/*
 * Input categories, from NONE through PHONE, that classify what a field accepts.
 */
package com.zenvevan.payme.core.enums

enum class PMInputType {
    NONE, ONLY_LETTER, ONLY_NUMBER, CARD_NUMBER, EXPIRATION_DATE, NAME, PHONE
}
