package com.brivador.android.rtb.modules.barcode

import com.brivador.android.rtb.modules.settings.SettingService

/**
 * Service layer that handles barcode logic.  Barcode support is determined by a setting value.
 */
object BarcodeService {
    /**
     * Enabled only when the setting is exactly 1. A missing setting falls back to 0, which means
     * disabled.
     */
    fun isBarcodeEnabled(): Boolean {
        return SettingService.getInt("bar_codes", "installed", 0) == 1
    }
}
