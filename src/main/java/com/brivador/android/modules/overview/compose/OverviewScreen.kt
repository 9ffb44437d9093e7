package com.brivador.android.modules.overview.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.modules.overview.compose.schedule.ScheduleCard
import com.brivador.android.modules.overview.compose.totals.TotalsCard

/**
 * Dev override (OverviewComposeTool): the overview tab shows the Compose cards below instead of
 * the classic card views. Stored in the preferences; off until switched on.
 */
var showingOverviewCompose: Boolean by BooleanSharedPreferenceDelegate(false)

/** Fills the overview tab's view with [OverviewScreen]. */
fun setOverviewContent(view: AppComposeView) {
    view.setContent {
        AppSurface {
            OverviewScreen()
        }
    }
}

/**
 * The Compose overview: the time totals card and the schedule card, scrolling together.
 */
@Composable
fun OverviewScreen(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        TotalsCard()
        ScheduleCard()
    }
}
