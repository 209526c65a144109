/*
 * Builds and opens JOSE messages for a secure channel using the Nimbus JOSE library, with
 * BouncyCastle for EC key generation and RSA signature checks. Outgoing data is encrypted to a
 * recipient key in one of two ways: RSA-OAEP-256, or ECDH-ES with a fresh P-256 ephemeral pair
 * whose CEK comes from generateECDHSecret. A key derived by generateECDHSecret can then be passed
 * to encryptCReq and decryptCRes, which use direct (dir) JWE with A128CBC-HS256. Incoming JWS
 * messages are checked against the key in their first x5c certificate before their payload is
 * returned.
 */
package com.zenvevan.securekey.tdscore.tdssdk.utils

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.SDKRuntimeException
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.JWSVerifier
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.ECDSAVerifier
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.crypto.impl.ContentCryptoProvider
import com.nimbusds.jose.crypto.impl.ECDH
import com.nimbusds.jose.jca.JWEJCAContext
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.X509CertUtils
import com.nimbusds.jwt.EncryptedJWT
import com.nimbusds.jwt.JWTClaimsSet
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.ECGenParameterSpec
import java.text.ParseException
import javax.crypto.SecretKey
import org.bouncycastle.jce.provider.BouncyCastleProvider

class TDSCrypto {

    /**
     * The data must parse as a JWT claims set, and a random CEK is wrapped with RSA-OAEP-256 under
     * publicKey. Any failure, such as invalid claims JSON or an encryption error, returns null
     * instead of throwing.
     */
    fun jweEncryptUsingRSA(data: String, publicKey: RSAPublicKey, kidID: String?): String? {
        return try {
            //header and payload
            val claimsSet = JWTClaimsSet.parse(data)
            val header = JWEHeader.Builder(
                JWEAlgorithm.RSA_OAEP_256,
                EncryptionMethod.A128CBC_HS256
            )
                .keyID(kidID)
                .build()
            val jwt = EncryptedJWT(header, claimsSet)
            //encrypt
            val encryptor = RSAEncrypter(publicKey)
            jwt.encrypt(encryptor)
            jwt.serialize()
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * ECDH-ES direct agreement: each call makes a new ephemeral pair, and its public half goes
     * into the epk header so the receiver can repeat the agreement. apv carries dsId, the same
     * value generateECDHSecret feeds in as PartyVInfo, so both sides derive the same CEK. Unlike
     * the RSA path, data is not parsed as claims. Any exception, including SDKRuntimeException
     * from the helpers, yields null.
     */
    fun jweEncryptUsingEC(
        data: String,
        publicKey: ECPublicKey,
        dsId: String,
        kidID: String?
    ): String? {
        try {
            // Generate ephemeral key pair
            val keyPair = generateEphemeralKeyPair()

            /* Compute a Content Encryption Key (CEK) */
            val cek = generateECDHSecret(publicKey, keyPair.private as ECPrivateKey, dsId)

            /* Store the public EC key as JWK in the JWE header */
            val epk = ECKey.Builder(Curve.P_256, keyPair.public as ECPublicKey).build()

            /* Create the header */
            val header = JWEHeader.Builder(JWEAlgorithm.ECDH_ES, EncryptionMethod.A128CBC_HS256)
                .keyID(kidID)
                .ephemeralPublicKey(ECKey.parse(epk.toJSONString()))
                .agreementPartyVInfo(Base64URL.encode(dsId))
                .build()

            // Produce the JWE cryptographic parts
            val parts = ContentCryptoProvider.encrypt(
                header,
                Payload(data).toBytes(),
                cek,
                null,
                JWEJCAContext()
            )

            // With direct key agreement no key is wrapped, so the encrypted-key segment of the
            // compact serialization is left empty.
            return JWEObject(
                parts.header.toBase64URL(),
                parts.encryptedKey,
                parts.initializationVector,
                parts.cipherText,
                parts.authenticationTag
            ).serialize()
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Parses a compact JWS and selects a verifier from the header algorithm, using the public key
     * of the first x5c certificate. It returns the payload only after the signature verifies. A
     * ParseException from parsing is reported as a parsing failure, and any other exception as a
     * validation failure.
     */
    @Throws(SDKRuntimeException::class)
    fun jwsValidateSignatureAndReturnBody(jws: String): String {
        try {
            /* Parse the JWS and base64url-decode the payload */
            val jwsObject = JWSObject.parse(jws)
            //Validate header and payload is base64url
            for (part in jwsObject.parsedParts) {
                // Header, payload and signature must each be valid base64url, or the message is
                // rejected.
                if (!part.toString().isValidBase64Url()) throw SDKRuntimeException("Invalid JWS")
            }
            //Validate certificate used to sign the JWS
            val x5c = jwsObject.header.x509CertChain[0].toString()
            // If the header has no x5c chain, the index above throws, and the generic catch
            // reports that as a validation failure.
            if (!x5c.isValidBase64()) throw SDKRuntimeException("Invalid certificate used to sign JWS")

            // Create a verifier matching the signing algorithm
            val verifier: JWSVerifier = when (jwsObject.header.algorithm) {
                // The certificate key must match the algorithm family; for example, an EC
                // certificate with RS256 fails the cast and is caught as a validation failure.
                JWSAlgorithm.PS256, JWSAlgorithm.RS256 -> {
                    val publicKey = jwsObject.header.x509CertChain[0].decode()
                        .let { X509CertUtils.parse(it).publicKey as RSAPublicKey }
                    RSASSAVerifier(publicKey).also {
                        // BouncyCastle provides the RSA signature implementation used for both
                        // RS256 and PS256.
                        it.jcaContext.provider = BouncyCastleProvider()
                    }
                }
                // ES256 requires a P-256 EC key in the certificate.
                JWSAlgorithm.ES256 -> {
                    val publicKey = jwsObject.header.x509CertChain[0].decode()
                        .let { X509CertUtils.parse(it).publicKey as ECPublicKey }
                    ECDSAVerifier(publicKey)
                }
                else -> throw SDKRuntimeException("Invalid algorithm to validation JWS")
            }

            /* Apply the signature verifier on the JWS object */
            if (!jwsObject.verify(verifier)) {
                throw SDKRuntimeException("JWS validation failed")
            }

            return jwsObject.payload.toString()
        } catch (ex: ParseException) {
            throw SDKRuntimeException("JWS parsing failed")
        } catch (ex: Exception) {
            throw SDKRuntimeException("JWS validation failed")
        }
    }

    /**
     * Each call returns a new P-256 pair from BouncyCastle, seeded by a fresh SecureRandom.
     * jweEncryptUsingEC uses this pair for one message only.
     */
    @Throws(SDKRuntimeException::class)
    fun generateEphemeralKeyPair(): KeyPair {
        try {
            val provider = BouncyCastleProvider()
            val ecSpec = ECGenParameterSpec("P-256")
            val keyGenerator: KeyPairGenerator =
                KeyPairGenerator.getInstance("ECDH", provider)
            keyGenerator.initialize(ecSpec, SecureRandom())
            return keyGenerator.generateKeyPair()
        } catch (ex: NoSuchAlgorithmException) {
            // Every failure is rethrown as SDKRuntimeException, and the original cause is not
            // attached.
            throw SDKRuntimeException("No such algorithm to generate EphemeralKeyPai")
        } catch (ex: InvalidAlgorithmParameterException) {
            throw SDKRuntimeException("Invalid algorithm to generate EphemeralKeyPai")
        } catch (ex: Exception) {
            throw SDKRuntimeException("An error occurred while generating EphemeralKeyPair")
        }
    }

    /**
     * First computes the raw ECDH shared secret Z, then runs a single SHA-256 Concat KDF round to
     * get 256 bits. In that round, AlgorithmID is empty, PartyUInfo is a zero-length field,
     * PartyVInfo is sdkReferenceId, and SuppPubInfo is 256. The 256 bits fit A128CBC-HS256, which
     * splits them into a 128-bit MAC key and a 128-bit AES key.
     */
    @Throws(SDKRuntimeException::class)
    fun generateECDHSecret(pub: ECPublicKey, priv: ECPrivateKey, sdkReferenceId: String): SecretKey {
        return try {
            val agreed: SecretKey = ECDH.deriveSharedSecret(pub, priv, null)
            val concatKDF = ConcatKDF("SHA-256")
            concatKDF.deriveKey(agreed,
                256, ConcatKDF.encodeStringData(null),
                ConcatKDF.encodeDataWithLength(null as Base64URL?),
                ConcatKDF.encodeDataWithLength(Base64URL.encode(sdkReferenceId)),
                ConcatKDF.encodeIntData(256),  // key data length in bits, big endian
                ConcatKDF.encodeNoData() // PrivateInfo : No data
            )
        } catch (e: Exception) {
            throw SDKRuntimeException("Error to generate SecretKey")
        }
    }

    /**
     * With dir, secretKey is used as the CEK itself, so it must be exactly 256 bits for
     * A128CBC-HS256. Any other length makes encryption throw, and that error is wrapped.
     */
    @Throws(SDKRuntimeException::class)
    fun encryptCReq(kid: String, secretKey: SecretKey, cReq: String): String {
        return try {
            val header = JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256)
                .keyID(kid)
                .build()

            // Create a JWE object with the header and payload
            val payload = Payload(cReq)
            val encrypter = DirectEncrypter(secretKey)
            val jweObject = JWEObject(header, payload)

            // Encrypt the JWE object
            jweObject.encrypt(encrypter)

            // Get the serialized JWE token
            jweObject.serialize()
        } catch (e: Exception) {
            throw SDKRuntimeException("Error to encrypt CReq")
        }
    }

    /**
     * Opens a dir JWE produced with the same shared key. A wrong key or an altered message fails
     * the authentication tag check and is reported as a decrypt error.
     */
    @Throws(SDKRuntimeException::class)
    fun decryptCRes(secretKey: SecretKey, cRes: String): String {
        return try {
            val decrypter = DirectDecrypter(secretKey)

            val jweObject = JWEObject.parse(cRes)

            // Every compact part must be valid base64url before decryption is attempted.
            for (part in jweObject.parsedParts) {
                if (!part.toString().isValidBase64Url()) throw SDKRuntimeException( "Error to decrypt CRes")
            }

            jweObject.decrypt(decrypter)

            jweObject.payload.toString()
        } catch (e: Exception) {
            throw SDKRuntimeException("Error to decrypt CRes")
        }
    }

    /**
     * Both halves of keyPair must be EC keys, or the casts throw and are wrapped. The result is
     * JWK JSON built on the P-256 curve.
     */
    @Throws(SDKRuntimeException::class)
    fun getSDKEphemeralPublicKey(keyPair: KeyPair): String {
        return try {
            ECKey.Builder(Curve.P_256, keyPair.public as ECPublicKey)
                .privateKey(keyPair.private as ECPrivateKey)
                .build().toJSONString()
        } catch (e: Exception) {
            throw SDKRuntimeException("Error to generate SDKEphemeralPublicKey")
        }
    }
}
