/*
 * Decides which map opens when a session's map control is tapped: the live map, chosen by session
 * id, or a single-location map built from the stored point.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import com.intuit.android.locationkit.SessionType
import com.intuit.android.locationkit.ui.SessionInfo

/**
 * Named lambda for session map action.
 */
class SessionMapAction(
    private val session: SessionInfo,
    private val onShowLiveMap: (String) -> Unit,
    private val onShowSingleLocationMap: (Double, Double) -> Unit
) : () -> Unit {
    override fun invoke() {
        val sessionType = session.sessionType
        // Only an active LIVE session gets the live map; an inactive LIVE session falls through to
        // the single-point branch.
        if (session.isActive && sessionType == SessionType.LIVE) {
            // Show live map for active live sessions
            onShowLiveMap(session.id)
        } else {
            val singlePoint = session.singlePoint
            // Without a single point, the tap does nothing.
            if (singlePoint != null) {
                onShowSingleLocationMap(singlePoint.first, singlePoint.second)
            }
        }
    }
}
