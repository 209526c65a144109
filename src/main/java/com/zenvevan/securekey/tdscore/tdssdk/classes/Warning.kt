package com.zenvevan.securekey.tdscore.tdssdk.classes

/**
 * A security warning about the device, as listed by ThreeDS2Service.getWarnings.
 */
class Warning(val id: String, val message: String, val severity: Severity)
