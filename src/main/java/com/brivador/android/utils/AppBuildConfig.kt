package com.brivador.android.utils

import android.os.Build
import com.brivador.android.hammerhead.BuildConfig

object AppBuildConfig {
    const val APPLICATION_ID: String = "com.brivador.android.hammerhead"
    val DEBUG = BuildConfig.DEBUG
    val LOGCAT_LOGGING: Boolean? = BuildConfig.LOGCAT_LOGGING
    const val BUILD_TYPE = BuildConfig.BUILD_TYPE
    const val VERSION_CODE = BuildConfig.VERSION_CODE
    val VERSION_NAME = BuildConfig.VERSION_NAME
    /**
     * Falls back to -1, logged as critical, when the first dot-separated part is not an integer.
     */
    val MAJOR_VERSION = VERSION_NAME.split(".").firstOrNull()?.toIntOrNull() ?: run { TLog.crit("Could not create app major version!"); -1 }
    /**
     * Public version name: the version name without its last three dot-separated parts.
     */
    val PUBLIC_VERSION: String = VERSION_NAME.split(".").dropLast(3).joinToString(separator = ".")

    /**
     * A convenience function to allow quick reference to app SdkInt related versions
     * @param versionCode Version code to compare to.
     */
    fun isSdkIntGreaterThanOrEqualTo(versionCode: Int) = Build.VERSION.SDK_INT >= versionCode


}
