/*
 * Writes null into the selected-session MutableState on each call, so no session stays selected
 * for its readers.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.runtime.MutableState

private class ClearSelectedSession(private val selectedSessionId: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        selectedSessionId.value = null
    }
}
