package com.intuit.identity.internal.crypto

/**
 * Encrypted bytes with the initialization vector needed to decrypt them.
 */
data class EncryptedData(val data: ByteArray, val iv: ByteArray)
