package com.od.codec

import java.security.MessageDigest

/**
 * Turns a seed (the first-start timestamp) into the device id: the seed's MD5 as 32 lowercase hex
 * digits, so the same seed always gives the same id and the seed itself is not readable from it.
 */
object IdEncoder {
    fun encode(input: String): String =
        MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
