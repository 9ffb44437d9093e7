package com.intuit.identity.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Facts about Google Play services on this device.
 */
internal object GooglePlayServicesUtil {
    private const val GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms"

    /** The installed Google Play services version code, or null when it is not installed. */
    fun getGooglePlayServicesVersion(context: Context): Long? = try {
        val packageInfo = context.packageManager.getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
