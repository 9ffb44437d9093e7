/*
 * Immutable snapshot of the debug screen: sessions, providers, an optional error with its id and
 * dialog flag, and the selected tab, starting at 0.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import com.intuit.android.locationkit.ui.SessionInfo

data class LocationKitDebugUiState(
    val sessions: List<SessionInfo> = emptyList(),
    val providers: List<DebugLocationProviderInfo> = emptyList(),
    val error: String? = null,
    val errorId: String? = null,
    val shouldShowErrorDialog: Boolean = false,
    val selectedTab: Int = 0
)
