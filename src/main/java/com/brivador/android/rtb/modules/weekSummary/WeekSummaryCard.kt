/*
 * Renders a card that shows the week's tracked time per jobcode group as one horizontal bar row
 * per group. WeekSummaryCard collects the view model's UI state, calls initialize once, and hands
 * the state to WeekSummaryCardContent. That function draws nothing until a state exists, then lays
 * out one WeekSummaryRow per entry in jobcodeWeekData. Each row animates its bar up from zero to
 * its percentage and, unless the summary is stale, opens TSMModalActivity with
 * WeekSummaryTeamViewFragment for that group when tapped. The sample summaries at the top feed the
 * previews.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.content.Intent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.utils.compose.resourceString

/**
 * A summary with no groups, which renders the card's title and subtitle with no rows under them.
 */
private val weekSummaryEmpty = TotalWeekSummary(emptyList())

/**
 * Each group holds a single null jobcode, so every row is labelled with the shift_total string;
 * 12000 minutes shows as "200h 0m".
 */
private val weekSummaryNoJobcodes = TotalWeekSummary(listOf(
    JobcodeWeekSummary(listOf(null), 12000, 0, .4f),
    JobcodeWeekSummary(listOf(null), 12000, 1, .3f),
    JobcodeWeekSummary(listOf(null), 12000, 2, .2f),
    JobcodeWeekSummary(listOf(null), 12000, 3, .1f),
))

/**
 * Because isStale is true, none of these rows is clickable; every fraction here is at least .04,
 * so every bar is drawn.
 */
private val weekSummaryStale = TotalWeekSummary(listOf(
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Planting flowers")), 12000, 0, 0.6f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Walking puppies")), 12000, 1, 0.3f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Doing chores")), 12000, 2, 0.05f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Doing something that takes a really really really really really long time")), 12000, 3, 0.05f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "other things"), TeamWeekJobcode(0, "more other things")), 12000, 3, 0.05f),
), isStale = true)

/**
 * Here the 0.03 row crosses the .04 cutoff, so its bar never appears, while the 0.04 row does get
 * a bar.
 */
private val weekSummaryNormal = TotalWeekSummary(listOf(
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Planting flowers")), 12000, 0, 0.6f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Walking puppies")), 12000, 1, 0.3f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Doing chores")), 12000, 2, 0.04f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "Doing something that takes a really really really really really long time")), 12000, 3, 0.03f),
    JobcodeWeekSummary(listOf(TeamWeekJobcode(0, "other things"), TeamWeekJobcode(0, "more other things")), 12000, 3, 0.05f),
), isStale = false)

@Composable
fun WeekSummaryCard(
    modifier: Modifier = Modifier,
    viewModel: WeekSummaryViewModel = viewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // The key is constant, so initialize runs once when the card enters composition and does not
    // run again on recomposition.
    LaunchedEffect(null) { viewModel.initialize() }
    WeekSummaryCardContent(modifier, state)
}

@Composable
fun WeekSummaryCardContent(modifier: Modifier = Modifier, state: WeekSummaryUIState?) {
    // A null state, such as before the view model has emitted a value, renders nothing at all.
    state ?: return

    AppCard(
        modifier = modifier.fillMaxWidth(),
        title = resourceString(if (state.canViewTeam) R.string.week_summary_team_week_summary_title else R.string.week_summary_my_week_summary_title),
        subtitle = stringResource(R.string.week_summary_weekly_jobs, state.jobcodeLabel)
    ) {
        Column(
            modifier = Modifier
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val total = state.weekSummary
            // Rows appear in the order of jobcodeWeekData, and the list's ranking values are not
            // used to sort them.
            total.jobcodeWeekData.forEach {
                WeekSummaryRow(it, total.isStale)
            }
        }
    }
}

@Composable
private fun WeekSummaryRow(it: JobcodeWeekSummary, stale: Boolean) {
    // A group with exactly one jobcode uses that jobcode's name, or shift_total if the entry is
    // null. Any other count, including zero or two, uses the "other" string.
    val name = if (it.jobcodes.size == 1) (it.jobcodes[0]?.name ?: resourceString(R.string.shift_total)) else stringResource(R.string.other)
    val context = LocalContext.current

    // The flag starts false, so on the first frame the bar targets 0. The effect below then sets
    // it to true, and the bar grows from 0 to the group's percentage.
    var animationPlayed by remember { mutableStateOf(false) }
    val percentage by animateFloatAsState(
        targetValue = if (animationPlayed) it.percentage else 0f,
    )
    // Keyed on the row's data, so a new summary re-runs the effect. The flag is already true by
    // then, so the bar animates straight from its current width to the new target.
    LaunchedEffect(it) { animationPlayed = true }

    Column(
        modifier = if (stale) Modifier else Modifier.clickable {
            // A single null jobcode yields a null id. Groups with any other number of jobcodes
            // send -1.
            val jobcodeId = if (it.jobcodes.size == 1) it.jobcodes[0]?.id else -1
            val i = Intent(context, TSMModalActivity::class.java)
            i.putExtra("jobcode_id", jobcodeId)
            i.putExtra("position", it.ranking)
            i.putExtra("fragmentClassnameKey", WeekSummaryTeamViewFragment::class.java.name)
            context.startActivity(i)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 12dp-high track: the first child fills it as the background, and the second fills the
        // same fraction of its width as the animated percentage.
        Box(modifier = Modifier
            .padding(top = 16.dp)
            .height(12.dp)
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        color = AppColors.backgroundSecondary.color(),
                        shape = RoundedCornerShape(12.dp)
                    )
            )
            if (percentage >= .04f) { // bars below this fraction are not drawn
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(percentage)
                        .background(
                            color = it.color(isSystemInDarkTheme()),
                            shape = RoundedCornerShape(16.dp)
                        )
                )
            }
        }
        Row(modifier = Modifier
            .padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            Text(text = name, modifier = Modifier.weight(1f))
            // Splits the whole minutes into hours and remainder; for example, 135 minutes shows as
            // "2h 15m".
            Text(text = "${it.minutes / 60}h ${it.minutes % 60}m")
        }
    }
}

@Preview(group = "WeekSummary", showBackground = true)
@Composable
fun WeekSummaryPreview() {
    // Previews call WeekSummaryCardContent directly with fixed states, so they need no view model
    // and run no initialize call.
    WeekSummaryCardContent(state = WeekSummaryUIState(weekSummaryNormal, true, "Customer"))
}

@Preview(group = "WeekSummary", showBackground = true)
@Composable
fun WeekSummaryPreviewNoJobcodes() {
    WeekSummaryCardContent(state = WeekSummaryUIState(weekSummaryNoJobcodes, true, "Customer"))
}

@Preview(group = "WeekSummary", showBackground = true)
@Composable
fun WeekSummaryPreviewStaleJobcodes() {
    WeekSummaryCardContent(state = WeekSummaryUIState(weekSummaryStale, true, "Customer"))
}
