/*
 * Holds a single lazily built encrypted SharedPreferences file, protected by an AES-256-GCM master
 * key, plus the key names stored in it. The first get, edit or initialize call builds it. If
 * creation throws, the error is kept, the key and file are deleted, and creation is retried once;
 * a second failure propagates. logCreationError later reports the kept error.
 */
package com.intuit.workforcecommons.util

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.logging.WLog
import java.security.KeyStore

object QBTEncryptedSharedPreferences {
    private const val FILE_NAME = "secret_shared_prefs"
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"

    const val AUTH_ID = "AUTH_ID"
    const val OFFERING_ID = "OFFERING_ID"
    const val REALM_ID = "REALM_ID"
    const val REALM_MODEL = "REALM_MODEL"

    internal var creationException: Throwable? = null

    private val masterKeyAlias: MasterKey by lazy {
        MasterKey.Builder(WorkforceApplication.appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    /**
     * The lazy block is synchronized by default, so concurrent first calls build the preferences
     * only once. If it throws, the next access runs it again.
     */
    private val encryptedSharedPreferences: SharedPreferences by lazy {
        try {
            createSharedPrefs()
        } catch (e: Exception) {
            creationException = e
            WLog.error("Error occurred getting shared prefs, deleting", e)
            // Removing the master key and file discards every stored value, so the retry starts
            // with an empty file.
            deleteSharedPreferences()
            createSharedPrefs()
        }
    }

    internal fun createSharedPrefs(): SharedPreferences {
        return EncryptedSharedPreferences.create(
            WorkforceApplication.appContext,
            FILE_NAME,
            masterKeyAlias,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    internal fun deleteSharedPreferences() {
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            // The keystore must be loaded before entries can be deleted. Failures here are only
            // logged, leaving the retry to fail if the reset did not work.
            keyStore.load(null)
            keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            WorkforceApplication.appContext.deleteSharedPreferences(FILE_NAME)
        } catch (e: Exception) {
            WLog.crit("Error occurred while trying to reset shared prefs", e)
        }
    }

    fun logCreationError() {
        // Clearing the error means it is logged at most once.
        val t = creationException ?: return
        creationException = null
        WLog.error("Error occurred when EncryptedSharedPreferences was created", t)
    }

    fun get(): SharedPreferences = encryptedSharedPreferences

    fun initialize() {
        // Creation is skipped under unit tests, but a later get or edit still triggers it.
        if (Utils.isUnitTesting()) {
            return
        }

        encryptedSharedPreferences
    }

    fun edit(): SharedPreferences.Editor = encryptedSharedPreferences.edit()
}
