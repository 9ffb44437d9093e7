/*
 * Binds one session to a no-argument handler that asks the view model to stop it by its id.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import com.intuit.android.locationkit.ui.SessionInfo

/**
 * Named lambda for stop session action.
 */
class StopSessionAction(
    private val viewModel: LocationKitDebugViewModel,
    private val session: SessionInfo
) : () -> Unit {
    override fun invoke() {
        viewModel.stopSession(session.id)
    }
}
