/*
 * Builds and caches one device identifier per process from a SHA-256 hash of ANDROID_ID, Base64
 * URL-safe encoded. getDeviceId returns the cached value, or else computes one, falling back to a
 * random UUID on any failure, and caches either result. resetDeviceId clears the cache.
 */
package com.intuit.spc.authorization

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Base64
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityWrappedException
import com.intuit.identity.Logger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.UUID

object DeviceInfo {

    /**
     * Null before the first getDeviceId call and after resetDeviceId.
     */
    private var deviceId: String? = null

    /**
     * Get an application specific unique identifier for the device
     */
    fun getDeviceId(androidContext: Context?): String {
        var calculatedDeviceId: String

        val existingDeviceId = deviceId

        if (existingDeviceId != null) {
            calculatedDeviceId = existingDeviceId
        } else {

            try {
                calculatedDeviceId = getDeviceIdInternal(androidContext)
            } catch (e: Exception) {
                // The fallback UUID is cached like a real id, so later calls repeat it until
                // reset.
                calculatedDeviceId = fallbackDeviceId(e)
            }
        }

        this.deviceId = calculatedDeviceId
        return calculatedDeviceId
    }

    private fun fallbackDeviceId(exception: Exception? = null): String {
        exception?.let {
            Logger.getInstance().logError(it.localizedMessage ?: "Unable to create a device id, fallback to GUID")
            return UUID.randomUUID().toString()

        } ?: kotlin.run {
            Logger.getInstance().logError("Unable to create a device id, fallback to GUID")
            return UUID.randomUUID().toString()
        }
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceIdInternal(androidContext: Context?): String {
        val androidId: String? = Settings.Secure.getString(androidContext?.contentResolver, Settings.Secure.ANDROID_ID)
        // Throwing here routes a missing or empty id to the UUID fallback in getDeviceId.
        if (androidId.isNullOrEmpty()) throw IntuitIdentityException(message = "DeviceInfo - Unable to get ANDROID_ID")

        try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(androidId.toByteArray(StandardCharsets.UTF_8))

            // digest(bytes) hashes its input after the earlier update, so the hash covers the id
            // bytes twice; changing either call changes every generated id.
            val digest = messageDigest.digest(androidId.toByteArray(StandardCharsets.UTF_8))
            // 32 digest bytes encode to 44 characters ending in one '=', which formatDeviceId
            // turns into '-'.
            val encodedDigest = Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP)

            return formatDeviceId(encodedDigest)
        } catch (exception: Exception) {
            throw IntuitIdentityWrappedException(exception = exception)
        }
    }

    private fun formatDeviceId(id: String): String {
        return id.replace("=", "-")
    }

    fun resetDeviceId() {
        deviceId = null
    }
}
