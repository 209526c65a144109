/*
 * Models one card brand's 3DS configuration as Gson reads it, with helpers that choose the active
 * encryption key and find the Android SDK reference number. setEncryptKey overwrites the
 * encryptKey read from encrypt_key, so what encryptKey holds depends on whether it has run.
 */
package com.zenvevan.securekey.tdsclient.model.configuration

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConfigBrand(
    @SerializedName("brand_code")
    var brandCode: String? = null,
    @SerializedName("brand_name")
    var brandName: String? = null,
    @SerializedName("brand_url_logo")
    var brandLogo: String? = null,
    @SerializedName("encrypt_key")
    var encryptKey: String? = null,
    @SerializedName("rsa_encrypt_key")
    var rsaEncryptKey: String? = null,
    @SerializedName("ec_encrypt_key")
    var ecEncryptKey: String? = null,
    @SerializedName("encrypt_method")
    var encryptMethod: String? = null,
    @SerializedName("directory_server_id")
    var directoryServerId: String? = null,
    @SerializedName("kid_id")
    var kidID: String? = null,
    @SerializedName("fields3ds")
    var fieldTDS: List<FieldStyle>? = null,
    @SerializedName("loa_emvco")
    var listLoaEmvco: List<LoaEmvco>
) : Serializable {
    // Picks the RSA key when the method is RSA, otherwise the EC key
    fun setEncryptKey() {
        // Uppercasing makes the match case-insensitive, so "rsa" also selects rsaEncryptKey; a
        // null method goes to the EC branch.
        if (encryptMethod?.uppercase() == "RSA") {
            encryptKey = rsaEncryptKey
        } else {
            encryptKey = ecEncryptKey
        }
    }

    fun getSDKReferenceNumber(): String {
        // The nullable cast lets a null list, which Gson can leave despite the non-null type, give
        // "" instead of throwing.
        val emvco = (listLoaEmvco as List<LoaEmvco>?)?.firstOrNull { it.component == "SDK_ANDROID" }
        return emvco?.loa ?: ""
    }
}
