/*
 * Encrypts log text with a fixed embedded RSA public key into a marker-wrapped string. encrypt
 * splits the UTF-8 bytes into chunks that each fit one PKCS#1 v1.5 block and encrypts each chunk.
 * It Base64-encodes each result URL-safe without padding and joins them with dots between the
 * prefix and suffix. isEncrypted recognises that wrapper, so already-wrapped text passes through
 * unchanged.
 */
package com.plugin.logger.cipher

import com.plugin.base.utils.Base64
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object LogMessageCipher {

    private const val CIPHER_PREFIX = "enc:rsa:v1{"
    private const val CIPHER_SUFFIX = "}"
    private const val CHUNK_SEPARATOR = "."
    private const val CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val RSA_ALGORITHM = "RSA"
    private const val FIXED_PUBLIC_KEY =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt+YtP81uVp3+/mPfEYLMCh9zX6mNracMBv3IBzfL8Zn8rxWc91h4BThH9+tj4cs00N2w0+vQUEa0sZ8PdpoTWvt2jPegAX/uOzXYa2cUSjAKP1envd2XrNAgnjxyBWx/ksemoMrxP3wzIS+uj2xK3ItGFb837B9C0kxLVPo339iLr4WKxzvCoY0zDXxg27dDuseNthILlncTkVXTZSPXXnOE2Ne0PzHzIWj4+hthbECXEceH+0/YaxevEMd+411KkQv8UkNUREsXywuYsjqZeFgaIB6aPgRI3V3hI4PuRGgmRUWj5X2LzPJ3gtl8bJ9+sz8o3uoPZdVuOmAWSpxRFQIDAQAB"

    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of each RSA block, so this much is subtracted
     * from the modulus size per chunk.
     */
    private const val PKCS1_PADDING_BYTES = 11

    /**
     * Parsed once. If decoding or key parsing throws, the key stays null and encrypt returns
     * messages as plaintext.
     */
    private val publicKey by lazy {
        runCatching {
            val keySpec = X509EncodedKeySpec(Base64.decode(FIXED_PUBLIC_KEY))
            KeyFactory.getInstance(RSA_ALGORITHM).generatePublic(keySpec) as RSAPublicKey
        }.getOrNull()
    }

    fun isEncrypted(message: String): Boolean =
        message.startsWith(CIPHER_PREFIX) && message.endsWith(CIPHER_SUFFIX)

    fun encrypt(message: String): String {
        if (message.isEmpty() || isEncrypted(message)) return message
        val rsaPublicKey = publicKey ?: return message

        // Any exception from cipher setup or encryption yields the original message unchanged
        // instead of propagating.
        return runCatching {
            val plainBytes = message.toByteArray(StandardCharsets.UTF_8)
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION).apply {
                init(Cipher.ENCRYPT_MODE, rsaPublicKey)
            }
            // Example: a 2048-bit modulus gives 256 − 11 = 245 bytes per chunk, so a 600-byte
            // message becomes three ciphertext blocks.
            val maxChunkSize = (rsaPublicKey.modulus.bitLength() / 8) - PKCS1_PADDING_BYTES
            val encryptedChunks = plainBytes.asList()
                .chunked(maxChunkSize)
                .map { chunk ->
                    android.util.Base64.encodeToString(
                        cipher.doFinal(chunk.toByteArray()),
                        android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
                    )
                }

            CIPHER_PREFIX + encryptedChunks.joinToString(CHUNK_SEPARATOR) + CIPHER_SUFFIX
        }.getOrDefault(message)
    }
}
