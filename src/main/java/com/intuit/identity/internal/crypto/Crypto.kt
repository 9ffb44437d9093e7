package com.intuit.identity.internal.crypto

/**
 * Symmetric encryption of stored data.
 */
internal interface Crypto {
    fun encrypt(data: ByteArray): EncryptedData

    fun decrypt(encryptedData: EncryptedData): ByteArray
}
