package com.brivador.android.utils.helpers

import android.content.Context
import android.os.PowerManager
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Power state of the device.
 */
object PowerManagerHelper {
    /** True while battery saver is on (the system may then hold back location updates). */
    val isInPowerSaveMode: Boolean
        get() = (BrivaDorMobile.getContext().getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode ?: false
}
