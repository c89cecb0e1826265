/*
 * Hashes UTF-8 text or raw bytes with MD5, writing each of the 16 digest bytes as two hex digits.
 */
package com.plugin.base.utils

import java.security.MessageDigest

/**
 * MD5：32 位小写十六进制。
 */
object Md5Utils {

    fun md5(text: String): String = getMd5String(text.toByteArray(Charsets.UTF_8))

    fun getMd5String(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
