/*
 * Strings and sizes used by Cypher: the algorithm name, the error messages and the 16-byte key
 * length.
 */
package com.cydalor.axmobility.utils;

class Constants {
    static final String AES_SECRET = "AES";
    static final String Error_UNABLE_TO_DECRYPT_KEY = "unable to decrypt key";
    static final String Error_UNABLE_TO_HASH_VALUE = "unable to hash value";

    static final int ENCRYPTED_INTERNAL_KEY_MAX_SIZE = 16;
}
