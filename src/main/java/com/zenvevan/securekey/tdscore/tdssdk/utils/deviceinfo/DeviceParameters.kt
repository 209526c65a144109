/*
 * Holds a device-data payload in four nullable fields. The init block replaces any empty map or
 * list with null, so empty collections end up absent rather than empty.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils.deviceinfo

data class DeviceParameters(
    var DV: String?,
    var DD: HashMap<String, Any?>?,
    var DPNA: HashMap<String, Any?>?,
    var SW: List<String>?,
) {
    init {
        if (DD?.isEmpty() == true) this.DD = null
        if (DPNA?.isEmpty() == true) this.DPNA = null
        if (SW?.isEmpty() == true) this.SW = null
    }
}
