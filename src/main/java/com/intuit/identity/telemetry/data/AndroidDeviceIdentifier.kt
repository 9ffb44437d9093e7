/*
 * Supplies a device identifier that is worked out once, on the first get(). A value already stored
 * under preferenceKey wins; otherwise ANDROID_ID is hashed with toSha256Hash. If either read
 * throws, a random ID from uuidFactory is saved under that key, so later instances read it back.
 */
package com.intuit.identity.telemetry.data

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Base64
import androidx.core.content.edit
import com.intuit.identity.Logger
import java.security.MessageDigest

class AndroidDeviceIdentifier(
    context: Context,
    uuidFactory: UuidFactory,
    preferenceKey: String,
    sharedPreferences: SharedPreferences,
    logger: Logger = Logger
) : DeviceIdentifier {

    /**
     * lazy caches the result per instance, and its default synchronized mode runs this block only
     * once, even when callers run concurrently.
     */
    private val identifier: String by lazy {
        try {
            sharedPreferences.getString(preferenceKey, null) ?: Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            ).toSha256Hash()
        } catch (e: Exception) {
            logger.logError("Failed to retrieve ANDROID_ID")
            logger.log(e)

            val fallbackId = uuidFactory.createRandom()
            sharedPreferences.edit {
                putString(preferenceKey, fallbackId)
            }

            fallbackId
        }
    }

    /**
     * The first call runs the lazy block on the caller's thread, including the preference and
     * settings reads.
     */
    override suspend fun get(): String = identifier

    companion object {
        fun String.toSha256Hash(): String {
            val sourceContentBytes = this.toByteArray()
            // The bytes are fed in twice: once through update and again through digest
            val hashedVal = MessageDigest.getInstance("SHA-256").apply {
                update(sourceContentBytes)
            }.digest(sourceContentBytes)
            // The 32-byte digest encodes to 44 URL-safe characters with one '=' pad, which is
            // turned into '-'.
            return Base64.encodeToString(hashedVal, Base64.URL_SAFE or Base64.NO_WRAP).replace("=", "-")
        }
    }
}
