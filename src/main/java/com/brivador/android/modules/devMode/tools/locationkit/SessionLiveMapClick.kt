package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Named lambda for session live map click.
 */
class SessionLiveMapClick(
    private val onShowLiveMap: (String) -> Unit
) : (String) -> Unit {
    /**
     * Forwards the session id unchanged, so an empty id passes through too.
     */
    override fun invoke(sessionId: String) {
        onShowLiveMap(sessionId)
    }
}
