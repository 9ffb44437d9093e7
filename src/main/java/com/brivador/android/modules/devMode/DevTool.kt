/*
 * Defines the contract every dev tool implements; each member has a default, so a tool overrides
 * only what it needs. DateRow is a Compose row where the user can pick or clear a date, with
 * Instant.DISTANT_PAST meaning no date. It keeps its own remembered copy of the date and reports
 * each pick or clear through onDateChange. The helpers at the end turn a picked LocalDate into an
 * Instant at the current time of day, and show an Instant as "Never" or as a date.
 */
package com.brivador.android.modules.devMode

import androidx.compose.runtime.Composable
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.extensions.toLocalDate
import com.qualtrics.R
import com.brivador.android.utils.helpers.PickerHelper
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.isDistantPast
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

interface DevTool {
    @Composable
    fun Content() {
        // No-op
    }

    fun onClick() {
        // No-op
    }

    /**
     * Do we need to dismiss the dev modal before running the onClick action
     */
    val dismissedWhenTapped: Boolean
        get() = false

    /**
     * Is this tool only available to signed in users
     */
    val isLoggedInTool: Boolean
        get() = false

    /**
     * Is this tool available to both users and non-users
     */
    val isToolForBoth: Boolean
        get() = true

    val showInList: Boolean
        get() = true

    val showArrow: Boolean
        get() = false

    val useCompose: Boolean
        get() = false

    val title: String
        get() = ""

    val subtitle: String
        get() = ""
}

@Composable
fun DateRow(
    label: String,
    date: Instant,
    onDateChange: (Instant) -> Unit,
) {
    // This is remembered without a key, so it is seeded only from the first date passed in. Later
    // changes to the date parameter do not reset it, and the button label follows this state.
    val dateState = remember {
        mutableStateOf(date)
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, style = AppTypography.body02Medium)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Add clear button to reset to DISTANT_PAST
            if (!dateState.value.isDistantPast) {
                // Clearing reports DISTANT_PAST to the caller first and then updates local state,
                // which hides this clear icon on the next recomposition.
                val clearDate = remember(onDateChange, dateState) {
                    {
                        onDateChange(Instant.DISTANT_PAST)
                        dateState.value = Instant.DISTANT_PAST
                    }
                }

                Image(
                    painter = painterResource(id = R.drawable.close_16dp),
                    contentDescription = "Clear date",
                    modifier = Modifier
                        .padding(10.dp)
                        .size(18.dp)
                        .clickable(onClick = clearDate),
                )
            }

            // The picker's starting day comes from the date parameter, not from dateState; a
            // DISTANT_PAST date starts it on today. A submitted day updates local state first and
            // then notifies the caller.
            OutlinedButton(
                onClick = {
                    val currentDate =
                        (if (date.isDistantPast)
                            Clock.System.now()
                        else date).toLocalDate()

                    PickerHelper.openDatePickerDialog(
                        date = currentDate,
                        submitHandler = {
                            val newInstant = it.toInstant()
                            dateState.value = newInstant
                            onDateChange(newInstant)
                        },
                    )
                },
                contentPadding = PaddingValues(start = 8.dp, end = 8.dp, top = 0.dp, bottom = 0.dp),
            ) {
                // Shows "Never" after a clear; otherwise it shows the picked or initial day.
                Text(text = dateState.value.displayString(), style = AppTypography.body02Medium)
            }
        }
    }
}

/**
 * Example: picking a day while the local clock reads 14:30 gives that day at 14:30 in the system
 * time zone, turned into an Instant.
 */
internal fun LocalDate.toInstant(): Instant {
    val now = Clock.System.now()
    val timeZone = TimeZone.currentSystemDefault()
    // Using the time of day from the same zone keeps the picked day from moving when the result is
    // turned back into a local date in that zone.
    val time = now.toLocalDateTime(timeZone).time
    val localDateTime = atTime(time)
    return localDateTime.toInstant(timeZone)
}

/**
 * Any instant at or before DISTANT_PAST shows as "Never". Any other instant shows its local date
 * in ISO form from LocalDate.toString, with the time of day left out.
 */
private fun Instant.displayString(): String {
    return if(isDistantPast) {
        "Never"
    } else {
        this.toLocalDate().toString()
    }
}
