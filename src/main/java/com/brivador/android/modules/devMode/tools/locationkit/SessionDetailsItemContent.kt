/*
 * Draws a single trailing list item that reports how many of a session's location points lie
 * beyond the first ten. The item is a Text in the secondary text color with 8 dp padding. Its
 * label is built from two string resources placed around a computed count. When the composer is
 * skipping and $changed shows nothing relevant changed, the item skips its group instead of
 * drawing.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.intuit.android.locationkit.ui.SessionInfo
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.hammerhead.R

private class SessionDetailsItemContent(private val session: SessionInfo) :
        (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(`$this$item`: LazyItemScope, `$composer`: Composer, `$changed`: Int) {
        // The body is skipped only when $changed masked with 0x51 equals exactly 0x10 while the
        // composer is skipping; for example, $changed 0x10 while skipping takes the else branch.
        if (`$changed` and 0x51 != 0x10 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                        -146335269,
                        `$changed`,
                        -1,
                        "com.brivador.android.modules.devMode.tools.locationkit.SessionDetailsView.<anonymous>.<anonymous>.<anonymous> (LocationKitDebugDashboardView.kt:693)"
                )
            }
            // The count is the point list's size minus ten, so 25 points give 15 and the label
            // reads prefix, 15, suffix with no spaces added; with exactly ten points the count is
            // 0.
            Text(
                    text =
                            stringResource(R.string.location_kit_debug_more_items_prefix,
                                    `$composer`,
                                    0
                            ) +
                                    (session.locationPoints.size - 10) +
                                    stringResource(R.string.location_kit_debug_more_items_suffix,
                                            `$composer`,
                                            0
                                    ),
                    modifier = Modifier.padding(8.dp),
                    color = AppColors.textSecondary.asColor(`$composer`, 0),
                    style = AppTypography.body02Regular
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
