package com.sylatix.sonic.controller

/**
 * Environment the analytics are reported for.
 */
enum class SonicEnvironment {
    SANDBOX,
    PRODUCTION
}
