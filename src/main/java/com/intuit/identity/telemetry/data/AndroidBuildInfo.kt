/*
 * Reads the host app's name, package name, version name and version code once, at construction,
 * through the context returned by getEnglishContext; the library name, version and debug flag come
 * straight from constructor arguments. If the package lookup throws, the error is logged and the
 * app fields fall back to "Unknown" and -1 instead of failing construction.
 */
package com.intuit.identity.telemetry.data

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.intuit.identity.Logger
import com.intuit.identity.internal.extensions.getEnglishContext

/**
 * [BuildInfo] implementation that retrieves build information on the Android platform.
 */
class AndroidBuildInfo(
    context: Context,
    override val libraryPackageName: String,
    override val libraryVersionName: String,
    override val isDebug: Boolean,

    // Private
    logger: Logger = Logger
) : BuildInfo {

    override val appName: String
    override val appPackageName: String
    override val appVersionName: String
    override val appVersionCode: Long

    init {
        val englishContext = context.getEnglishContext()

        val packageInfo: PackageInfo? = try {
            // API 33 (TIRAMISU) and later take the PackageInfoFlags overload, while older releases
            // take the int-flags overload; in both cases flags of 0 request no optional data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                englishContext.packageManager.getPackageInfo(
                    englishContext.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                englishContext.packageManager.getPackageInfo(
                    englishContext.packageName,
                    0
                )
            }
        } catch (e: Exception) { // just in case something goes wrong, don't let this crash
            logger.logError("Failed to get PackageInfo")
            logger.log(e)
            // A null result here drives the "Unknown" and -1 fallbacks below.
            null
        }

        // The label comes from applicationInfo rather than packageInfo, so it is filled in even
        // when the lookup above returned null.
        appName = englishContext.applicationInfo.loadLabel(englishContext.packageManager).toString()
        appPackageName = packageInfo?.packageName ?: "Unknown"
        appVersionName = packageInfo?.versionName ?: "Unknown"
        // PackageInfoCompat gives the version code as a Long on every API level; -1 marks a
        // missing PackageInfo.
        appVersionCode = packageInfo?.let { PackageInfoCompat.getLongVersionCode(packageInfo) }
            ?: -1
    }
}
