/*
 * Handles a tap on a session row. It first clears the selected-session state. It then opens a live
 * map keyed by sessionId for an active LIVE session, or otherwise a single-point map built from
 * the session's point. The three MutableState fields are the same kinds of state that the Clear
 * callbacks reset to null.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.runtime.MutableState

import com.intuit.android.locationkit.SessionType
import com.intuit.android.locationkit.ui.SessionInfo

private class SelectSession(
    private val session: SessionInfo,
    private val sessionId: String,
    private val selectedSessionId: MutableState<String?>,
    private val showLiveLocationMap: MutableState<String?>,
    private val showSingleLocationMap: MutableState<Pair<Double, Double>?>
) : () -> Unit {
    override fun invoke() {
        // Selection is cleared before either branch, so it ends null even when no map state
        // changes.
        selectedSessionId.value = null
        if (session.isActive && session.sessionType == SessionType.LIVE) {
            showLiveLocationMap.value = sessionId
        } else {
            // A session that is inactive or not LIVE and has no singlePoint changes no map state;
            // otherwise the point's first and second become a new Pair.
            session.singlePoint?.let { point ->
                showSingleLocationMap.value = Pair(point.first, point.second)
            }
        }
    }
}
