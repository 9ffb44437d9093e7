/*
 * Renders the overview tab's schedule card. ScheduleCard collects the view model's events flow,
 * starts the view model once, and passes a map of day label to event list down to
 * ScheduleEventsByDayCard. That composable draws a header for each day, followed by either an
 * empty-state message or one ScheduleEventRow per event. Tapping a row or the add-shift button
 * opens the event details fragment in a modal activity. The same view model instance supplies the
 * add-shift flag and records button analytics for the card and every row.
 */
package com.brivador.android.modules.overview.compose.schedule

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.TextButtonOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.components.composables.CircleIconButton
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow
import com.brivador.android.rtb.modules.workflow.ScheduleCardWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.getDayYearString
import com.brivador.android.utils.onlyCapFirst
import com.brivador.android.utils.compose.resourceString
import java.util.Date

@Composable
fun ScheduleCard(modifier: Modifier = Modifier, model: ScheduleEventsCardViewModel = viewModel()) {
    // collectAsState recomposes the card whenever the view model publishes a new events map. Until
    // initialize has produced data, the card shows the flow's current value.
    val viewModelState = model.events.collectAsState()

    // The constant key makes initialize run once, when ScheduleCard enters composition.
    // Recomposition does not relaunch it, and it is cancelled if the card leaves composition.
    LaunchedEffect(key1 = null) {
        model.initialize()
    }

    ScheduleEventsByDayCard(
        modifier = modifier,
        events = viewModelState.value,
        scheduleEventsCardViewModel = model
    )
}

@Composable
fun ScheduleEventsByDayCard(
    modifier: Modifier = Modifier,
    events: Map<String, List<ScheduleEventData>>,
    scheduleEventsCardViewModel: ScheduleEventsCardViewModel
) {
    val context = LocalContext.current

    // This call sits in the composable body rather than in an effect, so it runs on the first
    // composition and again on every recomposition of the card.
    OverviewTabWorkflow.endWithChecks(ScheduleCardWorkflow)
    AppCard(
        modifier = modifier,
        title = resourceString(R.string.schedule),
        textButtonOptions = if (scheduleEventsCardViewModel.showAddShiftCta) {
            // When showAddShiftCta is true, the button logs "add_shift" and opens event details
            // with no event id. Otherwise a full-schedule button, with only its first letter
            // capitalized, logs "full_schedule" and switches to the Schedule tab.
            TextButtonOptions(resourceString(R.string.get_to_success_card_schedule_button)) {
                scheduleEventsCardViewModel.trackButtonAnalytic("add_shift")
                navigateToScheduleEvent(context)
        } } else {
            // If the context is not a TSMNavigationController, the safe cast yields null and the
            // tap only records the analytic.
            TextButtonOptions(resourceString(R.string.activity_schedule_full_schedule_title).onlyCapFirst()) {
                scheduleEventsCardViewModel.trackButtonAnalytic("full_schedule")
                (context as? TSMNavigationController)?.setTab(TabConfiguration.Tabs.Schedule)
            }
        },
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Days render in the map's iteration order. For a map built by groupBy, that is the
            // order in which each day first appears in the source list. The inner events parameter
            // shadows the function's events map.
            events.forEach { (dayOfYear, events) ->
                Text(
                    modifier = Modifier.padding(bottom = 8.dp),
                    text = dayOfYear,
                    style = AppTypography.body03Medium,
                    color = AppColors.textSecondary.color()
                )
                // A day with an empty list still gets its header, followed by the centered
                // empty-state text. Preview2 exercises this case with today's label mapped to an
                // empty list.
                if (events.isEmpty()) {
                    Text(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .align(Alignment.CenterHorizontally),
                        text = resourceString(R.string.widget_schedule_empty_state),
                        color = AppColors.textSecondary.color()
                    )
                } else {
                    events.forEach { scheduleEventData ->
                        ScheduleEventRow(scheduleEventData, scheduleEventsCardViewModel)
                    }
                }
            }
        }
    }

}

/**
 * With a null localEventId, the selectedScheduleEventId extra is left out entirely. The fragment
 * class name extra is set on every call.
 */
private fun navigateToScheduleEvent(context: Context, localEventId: Int? = null) {
    val intent = Intent(context, TSMModalActivity::class.java).apply {
        localEventId?.let { putExtra("selectedScheduleEventId", it) }
        putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment::class.java.name)
    }
    context.startActivity(intent)
}

@Composable
fun ScheduleEventRow(scheduleEvent: ScheduleEventData, scheduleEventsCardViewModel: ScheduleEventsCardViewModel) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .clickable {
                // The row passes its own local id, so the details screen opens for this specific
                // event rather than a blank one.
                navigateToScheduleEvent(context, scheduleEvent.scheduleEventLocalId)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // parseColor accepts strings such as "#43A047" and throws IllegalArgumentException for
        // anything it cannot parse, so each event's color must be a valid color string.
        Box(
            modifier = Modifier
                .size(12.dp)
                .clip(CircleShape)
                .background(Color(android.graphics.Color.parseColor(scheduleEvent.color)))
        )

        // weight(1f) gives this column the width left over after the 12dp dot and any clock-in
        // button. A long title is therefore cut short by the ellipsis instead of pushing the
        // button off the row.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(start = 8.dp)
                .weight(1f)
        ) {
            // A null title falls back to the shift_total string.
            Text(
                text = scheduleEvent.title ?: resourceString(R.string.shift_total),
                color = AppColors.textPrimary.color(),
                style = AppTypography.body02Demi,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // For all-day events, eventTimeString is ignored and the all-day label is shown
            // instead.
            Text(
                text = if (scheduleEvent.allDay) {
                    resourceString(R.string.activity_schedule_all_day)
                } else {
                    scheduleEvent.eventTimeString
                },
                color = AppColors.textSecondary.color(),
                style = AppTypography.body03Regular
            )
        }

        // The clock-in button appears only for active events. A click logs, tracks "clock_in",
        // clocks into this event, and then moves to the TrackTime tab when the context allows it.
        if (scheduleEvent.isActive) {
            CircleIconButton(color = AppColors.backgroundSecondary.color()) {
                WLog.info("User clicked clock in button on schedule event card for schedule event: ${scheduleEvent.scheduleEventLocalId}")
                scheduleEventsCardViewModel.trackButtonAnalytic("clock_in")
                ScheduleService.clockIntoScheduleEvent(
                    scheduleEvent.scheduleEventLocalId,
                    ScreenTrackingName.OVERVIEW_SCREEN_SCHEDULE_CARD
                )
                (context as? TSMNavigationController)?.setTab(TabConfiguration.Tabs.TrackTime)
            }
        }
    }
}

@Preview
@Composable
fun Preview1() {
    // Shows the three sample events grouped under two day headers.
    ScheduleEventsByDayCard(
        events = schedulePreviewThreeEvents,
        scheduleEventsCardViewModel = ScheduleEventsCardViewModel(false)
    )
}

@Preview
@Composable
fun Preview2() {
    ScheduleEventsByDayCard(
        events = mapOf(Date().getDayYearString() to emptyList()),
        scheduleEventsCardViewModel = ScheduleEventsCardViewModel(false)
    )
}

/**
 * groupBy keys on dateStr. The first two events share a date and form one group, and the third
 * forms a second group, kept in first-seen order.
 */
private val schedulePreviewThreeEvents = listOf(
    ScheduleEventData(
        1,
        "Morrison Center - Some other long running text to see how we handle it",
        true,
        "",
        "#43A047",
        true,
        "Aug 02, 2023"
    ),
    ScheduleEventData(
        2,
        "Bronco Stadium - Some other long running text to see how we handle it",
        false,
        "11:15am - 1:45pm",
        "#2196F3",
        false,
        "Aug 02, 2023"
    ),
    ScheduleEventData(
        3,
        "ExtraMile Arena - Some other long running text to see how we handle it",
        false,
        "2:30pm - 6:15pm",
        "#9846F3",
        false,
        "Aug 07, 2023"
    )
).groupBy { it.dateStr }

/**
 * ScheduleCard's default viewModel() resolves the view model from the ViewModelStoreOwner
 * available to this compose view.
 */
fun setContent(composeView: AppComposeView) {
    composeView.setContent {
        ScheduleCard()
    }
}
