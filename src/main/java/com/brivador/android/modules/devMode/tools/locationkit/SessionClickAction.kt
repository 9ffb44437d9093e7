/*
 * Adapts a session-id callback into a no-argument click handler bound to one session, passing only
 * its id.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import com.intuit.android.locationkit.ui.SessionInfo

/**
 * Named lambda for session click action.
 */
class SessionClickAction(
    private val onSessionClick: (String) -> Unit,
    private val session: SessionInfo
) : () -> Unit {
    override fun invoke() {
        onSessionClick(session.id)
    }
}
