package com.intuit.spc.authorization.handshake.internal

import android.content.Context
import android.util.Base64
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.security.CryptoUtility
import javax.crypto.SecretKey

/**
 * Encrypts stored data with an AES key. The key is kept encrypted by a key pair of the Android
 * key store; where the key store is unavailable, the key lives only in memory for this process.
 */
class DataProtection(private val context: Context) {

    private val key: SecretKey by lazy { loadOrCreateKey() }

    fun encrypt(plain: ByteArray): CryptoUtility.EncryptionResult = CryptoUtility.encryptData(plain, key)

    fun decrypt(encrypted: ByteArray, initializationVector: ByteArray): ByteArray =
        CryptoUtility.decryptData(encrypted, key, initializationVector)

    private fun loadOrCreateKey(): SecretKey {
        return try {
            val keyStore = CryptoUtility.generateKeyPair(context)
            val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            val stored = preferences.getString(KEY_NAME, null)
            if (stored != null) {
                CryptoUtility.getPasswordlessAesKeyFromBytes(
                    CryptoUtility.decryptPasswordlessAesKey(Base64.decode(stored, Base64.NO_WRAP), keyStore)
                )
            } else {
                val key = CryptoUtility.generatePasswordlessAesKey()
                val encrypted = CryptoUtility.encryptPasswordlessAesKey(key.encoded, keyStore)
                preferences.edit().putString(KEY_NAME, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply()
                key
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            CryptoUtility.generatePasswordlessAesKey()
        }
    }

    private companion object {
        const val PREFERENCES = "com.intuit.spc.authorization.dataprotection"
        const val KEY_NAME = "EncryptedAesKey"
    }
}
