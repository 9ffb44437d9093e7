package com.intuit.identity.telemetry.data

import android.os.Build

/**
 * [DeviceInfo] implementation that retreaves device information on the Android platform.
 */
object AndroidDeviceInfo : DeviceInfo {
    /**
     * These values are read once, when the object is first initialized, and never refreshed.
     */
    override val osVersionName: String = Build.VERSION.RELEASE
    override val osVersionCode: Int = Build.VERSION.SDK_INT
    override val manufacturerName: String = Build.MANUFACTURER
    override val modelName: String = Build.MODEL
    override val platformName: String = "Android"
}
