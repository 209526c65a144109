package com.zenvevan.securekey.tdscore.tdssdk.classes

/**
 * Severity level.
 *
 * @property LOW The severity is low.
 * @property MEDIUM The severity is medium.
 * @property HIGH The severity is high.
 */
enum class Severity {
    /**
     * Declared in rising order, so ordinal and compareTo follow severity.
     */
    LOW,
    MEDIUM,
    HIGH
}
