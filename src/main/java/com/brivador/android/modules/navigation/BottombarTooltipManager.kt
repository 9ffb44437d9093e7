package com.brivador.android.modules.navigation

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.intuit.workforcecommons.MapSharedPreferenceDelegate
import com.intuit.workforcecommons.compose.AppComposeView

/**
 * Backed by shared preferences; reads fall back to an empty map when nothing is stored.
 */
private var seenTooltips: Map<String, String> by MapSharedPreferenceDelegate(defaultValue = emptyMap(), keyType = String::class, valueType = String::class)

/**
 * The tab bar's "New:" tooltips: each [Tooltip] is shown above its tab once, while its condition
 * holds, and is then remembered as seen.
 */
interface BottombarTooltipManager {
    /** The compose view above the tab bar that hosts the tooltip. */
    val tabsContainer: AppComposeView

    fun showBottombarTooltips() {
        val tooltip = bottombarTooltips.firstOrNull { !seenTooltips.containsKey(it.tab.name) && it.shouldShow() } ?: return
        seenTooltips = seenTooltips + (tooltip.tab.name to tooltip.tab.name)
        tabsContainer.setContent {
            Text(stringResource(tooltip.stringId))
        }
    }

    companion object {
        /** The tooltips of this version's tabs; none are announced. */
        internal val bottombarTooltips: List<Tooltip> = emptyList()

        fun resetSeenTooltips() {
            seenTooltips = emptyMap()
        }
    }
}
