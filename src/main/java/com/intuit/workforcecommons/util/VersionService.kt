/*
 * Reports when the app was installed, preferring a stored override and otherwise using the
 * package's first install time. The override is kept in shared preferences and defaults to the
 * distant past, which appInstallDate treats as unset; overrideInstallDate replaces it.
 */
package com.intuit.workforcecommons.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.intuit.workforcecommons.InstantSharedPreferenceDelegate
import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.logging.WLog

import kotlinx.datetime.Instant
import kotlinx.datetime.isDistantPast

object VersionService {
    @Suppress("VariableNaming")
    private var installDateOverride: Instant by InstantSharedPreferenceDelegate(Instant.DISTANT_PAST)

    fun appInstallDate(): Instant {
        if (!installDateOverride.isDistantPast) {
            return installDateOverride
        }

        val appContext = WorkforceApplication.appContext
        val packageInfo: PackageInfo? = try {
            when {
                // API 33 and later take a PackageInfoFlags object; older releases use the
                // deprecated int overload.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    appContext.packageManager.getPackageInfo(
                        appContext.packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )
                }
                else -> {
                    @Suppress("DEPRECATION")
                    appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                }
            }
        } catch (throwable: Throwable) {
            WLog.error(throwable)
            null
        }

        // If the package lookup failed, the current time is returned instead, so repeated calls
        // can give different dates.
        return Instant.fromEpochMilliseconds(packageInfo?.firstInstallTime ?: System.currentTimeMillis())
    }

    fun overrideInstallDate(installDate: Instant) {
        installDateOverride = installDate
    }
}
