/*
 * Suspends while CapabilityService refreshes capabilities and hands back its RefreshResult
 * unchanged.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.modules.capabilities.CapabilityService

object RemovedCapabilitiesRefresh {

    suspend fun refresh(): CapabilityService.RefreshResult {
        return CapabilityService.refreshCapabilities()
    }
}
