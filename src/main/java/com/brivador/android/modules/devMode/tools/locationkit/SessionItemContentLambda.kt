/*
 * Renders one row of the lazy session list. The item at the given index is cast to SessionInfo and
 * shown by SessionListItemView, along with stop, click and map actions bound to that session. The
 * composer and the incoming change flags let the row be skipped when neither the item scope nor
 * the index has changed.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.intuit.android.locationkit.ui.SessionInfo

/**
 * Item content lambda for lazy list items.
 */
class SessionItemContentLambda(
    private val items: List<*>,
    private val viewModel: LocationKitDebugViewModel,
    private val onSessionClick: (String) -> Unit,
    private val onShowLiveMap: (String) -> Unit,
    private val onShowSingleLocationMap: (Double, Double) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    
    override fun invoke(
        lazyItemScope: LazyItemScope, 
        index: Int, 
        composer: Composer, 
        i: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Starts from the caller's flags; the two checks below ask the composer about the scope
        // and the index only where the caller left that state unset.
        var changed = i
        if ((i and 14) == 0) {
            changed = changed or (if (composer.changed(lazyItemScope)) 4 else 2)
        }
        if ((i and 112) == 0) {
            changed = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Skips the whole body and keeps the previous output when both inputs are reported
        // unchanged and the composer allows skipping.
        if ((changed and 731) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // Throws ClassCastException if the list holds anything other than SessionInfo, and
            // IndexOutOfBoundsException for an index past its end.
            val session = items[index] as SessionInfo
            // New action objects are created every time the row body runs.
            SessionListItemView(
                session,
                StopSessionAction(viewModel, session),
                SessionClickAction(onSessionClick, session),
                SessionMapAction(session, onShowLiveMap, onShowSingleLocationMap),
                composer,
                8
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
