package com.brivador.android.rtb.modules.help

import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HelpListService {
    /**
     * Runs on the IO dispatcher. Capabilities without help data are dropped, so the list may be
     * empty.
     */
    suspend fun fetchHelpItems(): List<CapabilityHelpViewData> {
        return withContext(Dispatchers.IO) {
            CapabilityService.enabledCapabilities.mapNotNull {
                it.getHelpData(BrivaDorMobile.getContext())
            }
        }
    }
}
