package com.intuit.identity.internal.crypto

/**
 * Encrypts and decrypts data with a key the implementation keeps.
 */
interface Crypto {
    fun encrypt(data: ByteArray): EncryptedData

    fun decrypt(encryptedData: EncryptedData): ByteArray
}
