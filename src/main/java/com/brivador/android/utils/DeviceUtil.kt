package com.brivador.android.utils

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.BatteryManagerHelper

/**
 * Facts about the device the app runs on.
 */
object DeviceUtil {
    /** True on an Android emulator (the usual build fingerprints of emulator images). */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            Build.HARDWARE.contains("goldfish") ||
            Build.HARDWARE.contains("ranchu") ||
            Build.PRODUCT.contains("sdk") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))

    /** Remaining charge in percent, as [BatteryManagerHelper] reads it. */
    fun getBatteryLevel(): Int = BatteryManagerHelper.getBatteryLevel()

    /** True while the device is charging. */
    fun getIsCharging(): Boolean =
        (BrivaDorMobile.getContext().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)?.isCharging ?: false
}
