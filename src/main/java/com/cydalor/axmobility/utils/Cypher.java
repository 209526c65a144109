/*
 * Two static helpers: decrypt turns base64 text into plain text with AES, under a key obtained
 * through JNI, and md5Crypt returns the lowercase hex MD5 digest of a string. Both report failure
 * as a RuntimeException with a fixed message.
 */
package com.cydalor.axmobility.utils;

import com.cydalor.axmobility.jni.JNI;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Cypher {

    public static String decrypt(String cipher)
            throws RuntimeException {

        byte[] key = JNI.decrypt_key().getBytes();
        // Forces the key to 16 bytes, an AES-128 length: longer keys are cut and shorter ones are
        // padded with zero bytes.
        key = Arrays.copyOf(key, Constants.ENCRYPTED_INTERNAL_KEY_MAX_SIZE);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, Constants.AES_SECRET);

        byte[] decryptedBytes;

        try {
            Cipher decryptingCipher = Cipher.getInstance(Constants.AES_SECRET);
            decryptingCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] cipherBytes = JNI.base64_decode(cipher);
            decryptedBytes = decryptingCipher.doFinal(cipherBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
            throw new RuntimeException(Constants.Error_UNABLE_TO_DECRYPT_KEY);
        }

        // Bytes become a String through the platform default charset, matching the getBytes call
        // above.
        return new String(decryptedBytes);
    }

    public static String md5Crypt(String value)
            throws RuntimeException {
        byte[] bytes = value.getBytes();
        StringBuilder builder = new StringBuilder();

        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");

            instance.reset();
            instance.update(bytes);

            byte[] digested = instance.digest();

            // Masking with 0xff maps a negative byte into 0 to 255, so -1 becomes ff. A single
            // digit, such as a for 10, is padded to 0a, which keeps the result at 32 characters.
            for (byte b : digested) {
                String hexDigit = Integer.toHexString(0xff & b);

                if (hexDigit.length() == 1) {
                    builder.append('0');
                }

                builder.append(hexDigit);
            }
        } catch (NoSuchAlgorithmException exc) {
            throw new RuntimeException(Constants.Error_UNABLE_TO_HASH_VALUE);
        }

        return builder.toString();
    }
}
