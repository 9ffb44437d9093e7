/*
 * Wraps Android SDK queries about the app's own install: package info chosen by API level, Google
 * Play services availability and battery-optimization exemption. Each reads the application
 * context from BrivaDorMobile.
 */
package com.brivador.android.utils.receivers

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.TLog

/**
 * Utility for System (android sdk) specific routines
 */
object SystemUtil {

    /**
     * Convenience method for deprecated [PackageManager.getPackageInfo]
     */
    @Suppress("DEPRECATION")
    @SuppressLint("QueryPermissionsNeeded")
    fun PackageManager.getPackageInfoCompat(
        packageName: String = BrivaDorMobile.getContext().packageName,
        flags: Int = 0,
    ): PackageInfo? = try {
        // API 33 and above take the PackageInfoFlags overload, so the Int flags are widened to
        // Long; older levels use the Int overload.
        if (Build.VERSION.SDK_INT >= 33) {
            this.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            this.getPackageInfo(packageName, flags)
        }
    } catch (ex: PackageManager.NameNotFoundException) {
        // A missing package is logged as critical and yields null instead of throwing; other
        // exceptions are not caught here.
        TLog.crit("Unable to find package info for package with name: $packageName", ex)
        null
    }

    /**
     * Checks to see if google devices have google play services installed via the [GoogleApiAvailability]
     * @return if google play services are available or not
     */
    fun areGooglePlayServicesAvailable(): Boolean {
        // Only ConnectionResult.SUCCESS counts as available; any other status, such as one needing
        // an update, and any thrown error give false.
        return try {
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(BrivaDorMobile.getContext()) == ConnectionResult.SUCCESS
        } catch (throwable: Throwable) {
            WLog.crit(throwable)
            false
        }
    }

    /**
     * True when the system exempts this app's package from battery optimizations, as reported by
     * PowerManager.
     */
    fun isBatteryOptimizationDisabled(): Boolean {
        val pm = BrivaDorMobile.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(BrivaDorMobile.getContext().packageName)
    }
}
