package com.brivador.android.rtb.modules.help

import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HelpListService {
    /**
     * The enabled capabilities are read on the caller's thread (the main thread, which changes
     * them), their help data on the IO dispatcher. Capabilities without help data are dropped, so
     * the list may be empty.
     */
    suspend fun fetchHelpItems(): List<CapabilityHelpViewData> {
        val capabilities = CapabilityService.enabledCapabilities.toList()
        return withContext(Dispatchers.IO) {
            capabilities.mapNotNull {
                it.getHelpData(BrivaDorMobile.getContext())
            }
        }
    }
}
