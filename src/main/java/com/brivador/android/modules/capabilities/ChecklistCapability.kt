package com.brivador.android.modules.capabilities

import com.brivador.android.rtb.modules.settings.SettingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The checklists add-on of the Time account, read like the other add-ons from the synced effective
 * settings: category "checklists", "installed" = 1.
 */
data class ChecklistCapability(val isEnabled: Boolean) {

    companion object {
        private const val SETTING_CATEGORY = "checklists"

        /**
         * @return the add-on's state, or null while the settings hold no entry for it
         */
        suspend fun getCapability(): ChecklistCapability? = withContext(Dispatchers.IO) {
            SettingService.getInt(SETTING_CATEGORY, "installed")?.let { ChecklistCapability(isEnabled = it == 1) }
        }
    }
}
