/*
 * Takes a one-time snapshot of device traits when constructed: the caller's identifier, Build
 * fields, dark mode, font scale, spoken-feedback accessibility and the Google Play services
 * version. Gson serializes it under the SerializedName keys.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityManager

import com.google.gson.annotations.SerializedName
import com.intuit.identity.util.GooglePlayServicesUtil

// The device portion of an AuthMetrics event.
class DeviceData(context: Context, uniqueIdentifier: String) {
    @SerializedName("identifier")
    val identifier: String

    @SerializedName("modelName")
    val modelName: String

    @SerializedName("manufacturer")
    val manufacturer: String

    // The operating system.
    @SerializedName("platform")
    val platform: String

    @SerializedName("osVersion")
    val osVersion: String

    @SerializedName("darkMode")
    val darkMode: Boolean

    @SerializedName("preferredBodyFontPointSize")
    private val preferredBodyFontPointSize: Float?

    @SerializedName("voiceOver")
    val voiceOver: Boolean

    /**
     * Has no SerializedName, so Gson writes it under its Kotlin property name.
     */
    val googlePlayServicesVersion: Long?

    init {
        // Taken from the caller as given, with no derivation here.
        identifier = uniqueIdentifier
        modelName = Build.MODEL
        manufacturer = Build.MANUFACTURER

        platform = "Android"

        osVersion = Build.VERSION.RELEASE

        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES. It falls
        // back to false when resources or configuration are null.
        darkMode =
            context.resources?.configuration?.let { config ->
                (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            } ?: false

        // Approximates the body font size from the system font scale.
        preferredBodyFontPointSize = try {
            // Multiplies the system font scale by 14. For example, a scale of 1.15 gives 16.1. If
            // reading the setting throws, for instance because the setting is missing, the field
            // is null instead.
            Settings.System.getFloat(
                context.contentResolver, Settings.System.FONT_SCALE
            ) * 14
        } catch (e: Exception) {
            null
        }

        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // True only when accessibility is on and at least one enabled service gives spoken
        // feedback. A non-spoken service alone leaves this false.
        voiceOver = accessibilityManager.isEnabled &&
                accessibilityManager.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                    .isNotEmpty()

        googlePlayServicesVersion = GooglePlayServicesUtil.getGooglePlayServicesVersion(context)
    }
}
