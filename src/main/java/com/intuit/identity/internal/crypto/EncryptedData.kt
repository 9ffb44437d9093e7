package com.intuit.identity.internal.crypto

/**
 * Cipher text and the initialization vector it was encrypted with; decrypting needs both.
 */
internal data class EncryptedData(val data: ByteArray, val iv: ByteArray) {
    override fun equals(other: Any?): Boolean =
        other is EncryptedData && data.contentEquals(other.data) && iv.contentEquals(other.iv)

    override fun hashCode(): Int = 31 * data.contentHashCode() + iv.contentHashCode()
}
