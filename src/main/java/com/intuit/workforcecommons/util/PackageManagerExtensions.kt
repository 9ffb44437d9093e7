package com.intuit.workforcecommons.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Bridges the gap between SDK 33 and older versions of the [PackageManager.getPackageInfo] method that does not take flags of type Long.
 * See [PackageManager.PackageInfoFlags] for all of the options.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        /**
         * Int flags widen to Long unchanged. API 33 takes PackageInfoFlags, and older levels use
         * the Int overload.
         */
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    else
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
