package com.intuit.qbdsandroid.insights

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.utils.timeElapsedToNearestDay
import com.intuit.qbdsandroid.utils.timeElapsedToNearestHour
import com.intuit.qbdsandroid.utils.timeElapsedToNearestMinute
import com.intuit.qbdsandroid.utils.withinLastDay
import com.intuit.qbdsandroid.utils.withinLastHour
import com.intuit.qbdsandroid.utils.withinLastMinute

import kotlinx.coroutines.delay

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.intuit.qbdsandroid.utils.timeElapsedToNearestDay
import com.intuit.qbdsandroid.utils.timeElapsedToNearestHour
import com.intuit.qbdsandroid.utils.timeElapsedToNearestMinute
import com.intuit.qbdsandroid.utils.withinLastDay
import com.intuit.qbdsandroid.utils.withinLastHour
import com.intuit.qbdsandroid.utils.withinLastMinute

/**
 * Widget age measures the duration of time in between when the data or cards in a widget were generated and the current system time. Dynamic aging of a card implies that you will not
 * need to go back and refresh the card and it will age and be updated dynamically. Title refers to the header title of the particular insights card. CreationTimeStamp refers to the time the component should have
 * been created. Modifier refers to the compose modifier for this composable. BackgroundColor refers to the colour to be passed in for the header background. OnOverflowMenuClick refers to a callback
 * function called on an overflow menu click within the header.
 *
 * @param title String that represents the Insights Card title
 * @param modifier The compose modifier for this composable.
 * @param backgroundColor The color for the background of the header. Defaults to QbdsColor.containerBackgroundPrimary.
 * @param creationTimestamp The time when the component was created.
 * @param onOverflowMenuClick The callback function invoked when the overflow menu is clicked on the click of the overflow menu icon.
 */
@Composable
fun InsightsHeaderWithAgeUpdate(
    title: String,
    modifier: Modifier = Modifier,
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    creationTimestamp: Long,
    onOverflowMenuClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Shows the moments-ago text until the effect's first pass replaces it. This state has no key,
    // so a changed timestamp keeps the old text until the restarted loop overwrites it.
    val widgetAge = remember { mutableStateOf(context.getString(R.string.insightsWidgetHeaderAgeMomentsAgo)) }

    // Keyed on creationTimestamp, so a new timestamp cancels this loop and starts another; the
    // loop also stops when the header leaves composition.
    LaunchedEffect(creationTimestamp) {
        while (true) {
            val (age, delay) = getAgeStringWithDelay(creationTimestamp, context)
            widgetAge.value = age
            // The wait depends on the age branch: 1 minute, 5 minutes, 1 hour or 1 day. Between
            // refreshes the label can lag by up to that long.
            delay(delay)
        }
    }

    InsightsHeader(
        title = title,
        modifier = modifier,
        backgroundColor = backgroundColor,
        subTitle = widgetAge.value,
        onOverflowMenuClick = onOverflowMenuClick
    )
}

/**
 * Calculates string to represent the widget age, and delay to set the next auto update based on elapsed age time.
 *
 * @param creationTimeStamp The time when the component was created.
 * @param context The context of the application.
 *
 * @return A Pair object trying to represent the age string displayed and delay for the next refresh.
 */
private fun getAgeStringWithDelay(creationTimeStamp: Long, context: Context) : Pair<String, Duration> {
    // Branches are tested top to bottom and the first match wins, so the shortest window must come
    // first.
    return when {
        creationTimeStamp.withinLastMinute() -> {
            Pair(context.resources.getString(R.string.insightsWidgetHeaderAgeMomentsAgo), 1.toDuration(DurationUnit.MINUTES))
        }

        creationTimeStamp.withinLastHour() -> {
            val minutes = creationTimeStamp.timeElapsedToNearestMinute()
            Pair(context.resources.getString(R.string.insightsWidgetHeaderAgeMinutesAgo, minutes), 5.toDuration(DurationUnit.MINUTES))
        }

        creationTimeStamp.withinLastDay() -> {
            val hours = creationTimeStamp.timeElapsedToNearestHour()
            Pair(context.resources.getString(R.string.insightsWidgetHeaderAgeHoursAgo, hours), 1.toDuration(DurationUnit.HOURS))
        }

        else -> {
            // Fallback for every timestamp not caught above.
            val days = creationTimeStamp.timeElapsedToNearestDay()
            Pair(context.resources.getString(R.string.insightsWidgetHeaderAgeDaysAgo, days), 1.toDuration(DurationUnit.DAYS))
        }
    }
}

/** Internal composable to preview the InsightsHeaderWithAgeUpdate composable in the Preview tab of Android Studio */
@Preview
@Composable
private fun PreviewInsightsHeaderWithAge() {
    // Uses the current time, so the preview lands in the first branch.
    InsightsHeaderWithAgeUpdate(
        title = "Widget Title",
        modifier = Modifier.padding(start = 16.dp),
        creationTimestamp = System.currentTimeMillis(),
        onOverflowMenuClick = { }
    )
}
