/*
 * Hashes a password with MD5 and returns the 16-byte digest as 32 lowercase hex digits.
 */
package com.rallenix.controlar.login

import java.security.MessageDigest

object MD5 {

    fun getMd5Key(password: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            digest.update(password.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            var messageDigestMD5 = StringBuffer()
            for (i in messageDigest.indices) {
                // Masking gives 0..255, so byte -1 becomes "ff" rather than "ffffffff".
                val h = Integer.toHexString(0xFF and messageDigest[i].toInt())
                if (h.length == 1) {
                    messageDigestMD5.append('0')
                }
                messageDigestMD5.append(h)
            }

            return messageDigestMD5.toString()
        } catch (ex: Exception) {
            // Any exception is swallowed and returned as an empty string.
            return ""
        }

    }
}
