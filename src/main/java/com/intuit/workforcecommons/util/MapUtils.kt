/*
 * Checks whether a fixed maps package is installed by looking up its package info; a not-found
 * error logs a warning and yields false.
 */
package com.intuit.workforcecommons.util

import android.content.Context
import android.content.pm.PackageManager
import com.intuit.workforcecommons.logging.WLog

object MapUtils {

    fun isGoogleMapsInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfoCompat("com.google.android.apps.maps", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            WLog.warn("MapUtils: Google Maps not installed")
            false
        }
    }

}
