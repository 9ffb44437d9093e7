package com.brivador.android.utils.helpers

import android.content.Context
import android.os.BatteryManager
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Battery state of the device.
 */
object BatteryManagerHelper {
    /** Remaining charge in percent (0-100); 100 when the device reports none. */
    fun getBatteryLevel(): Int {
        val batteryManager = BrivaDorMobile.getContext().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        val level = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: return 100
        return if (level in 0..100) level else 100
    }
}
