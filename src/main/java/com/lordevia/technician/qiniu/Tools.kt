package com.lordevia.technician.qiniu

import java.security.MessageDigest

object Tools {

    /** SHA-1 of the text's UTF-8 bytes: names the upload's resume record. */
    fun sha1(s: String): ByteArray {
        return MessageDigest.getInstance("SHA-1").digest(s.toByteArray(Charsets.UTF_8))
    }
}
