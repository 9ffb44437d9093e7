package com.intuit.android.locationkit

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Enumeration representing different types of location permissions.
 * 
 * This enum provides a type-safe way to specify the required location permissions
 * for location providers. It supports both foreground and background location access patterns.
 * 
 * ## Permission Types:
 * 
 * - [Always]: Requires background location permission in addition to foreground access.
 *   This permission allows continuous location updates even when app is not in foreground.
 *   
 * - [WhenInUsage]: Requires only foreground location permission.
 *   This is sufficient for most location requirements when app is actively being used.
 */
enum class LocationPermissionType {
    /**
     * Permission for continuous location access even when app is in background.
     * 
     * This permission level requires:
     * - Fine location (`ACCESS_FINE_LOCATION`) or coarse location (`ACCESS_COARSE_LOCATION`)
     * - Background location (`ACCESS_BACKGROUND_LOCATION`) - API 29+
     * 
     * These permissions enable:
     * - Location updates when app is in foreground
     * - Location updates when app is in background (Android 10+)
     */
    Always,

    /**
     * Permission for location access only when the app is in use (foreground).
     * 
     * This permission level requires:
     * - Fine location (`ACCESS_FINE_LOCATION`) or coarse location (`ACCESS_COARSE_LOCATION`)
     * 
     * These permissions enable:
     * - Location updates while app is actively being used
     */
    WhenInUsage;

    /**
     * Validates if the given context has the necessary permissions for this permission type.
     * 
     * ## Permission Logic:
     * 
     * ### For [WhenInUsage]:
     * - Succeeds if at least one of `ACCESS_FINE_LOCATION` or `ACCESS_COARSE_LOCATION` is granted
     * 
     * ### For [Always]:
     * - Succeeds if:
     *   - Background location permission (`ACCESS_BACKGROUND_LOCATION`) is granted AND
     *   - At least one foreground location permission is granted
     * - Background location permission is only checked on API 29+
     * - On API <29, falls back to foreground permission validation
     * 
     * @return success if the required permissions are granted, otherwise a failure with
     * [LocationAuthorizationError.AuthorizationRequired], [LocationAuthorizationError.DeniedByUser]
     * or [LocationAuthorizationError.Unknown]
     */
    fun match(context: Context): LocationResult<Unit, LocationAuthorizationError> {
        return try {
            // Fine and coarse are both checked because either grant is enough for foreground
            // access.
            val fineLocationGranted = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val coarseLocationGranted = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

            // With neither foreground permission granted, both types fail with
            // AuthorizationRequired before background access is checked.
            if (!fineLocationGranted && !coarseLocationGranted) {
                return LocationResult.failure(LocationAuthorizationError.AuthorizationRequired)
            }

            // Used as an expression, so a new enum constant will not compile until it is handled
            // here.
            when (this) {
                WhenInUsage -> {
                    if (fineLocationGranted || coarseLocationGranted) {
                        LocationResult.success(Unit)
                    } else {
                        LocationResult.failure(LocationAuthorizationError.AuthorizationRequired)
                    }
                }
                Always -> {
                    // API 29 (Android 10) introduced ACCESS_BACKGROUND_LOCATION. On older releases
                    // a foreground grant already covers background use.
                    val backgroundLocationGranted = if (Build.VERSION.SDK_INT >= 29) {
                        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                    } else {
                        true // Background permission not required on older versions
                    }

                    if (backgroundLocationGranted && (fineLocationGranted || coarseLocationGranted)) {
                        LocationResult.success(Unit)
                    } else if (!backgroundLocationGranted) {
                        // Foreground granted but background refused is reported as DeniedByUser.
                        // This separates it from having no location grant at all.
                        LocationResult.failure(LocationAuthorizationError.DeniedByUser)
                    } else {
                        LocationResult.failure(LocationAuthorizationError.AuthorizationRequired)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the permission checks are returned as Unknown with the cause
            // attached, never thrown to the caller.
            LocationResult.failure(LocationAuthorizationError.Unknown(e))
        }
    }

}
