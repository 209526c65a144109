/*
 * Selects the environment that PaymeClient.setEnvironment stores globally.
 */
package com.zenvevan.payme.client

enum class PaymeEnvironment {
    DEVELOPMENT, PRODUCTION
}
