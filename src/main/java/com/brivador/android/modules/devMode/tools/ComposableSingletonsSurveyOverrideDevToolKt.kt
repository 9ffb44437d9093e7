/*
 * Draws a scrolling developer panel for viewing and overriding the dates and counters that survey
 * logic reads. The shared dates come first: app install date, last survey date and last problem
 * report. Each is shown by DateRow, whose change callback writes the new value straight back to
 * its service or preference. Then, for each object survey in the sealed Survey hierarchy, the
 * panel shows a header and its last-shown date. Extra rows appear only for survey kinds that track
 * a timesheet count or distinct days.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.extensions.toKtInstant
import com.intuit.workforcecommons.util.VersionService
import com.brivador.android.modules.devMode.DateRow
import com.brivador.android.modules.survey.CapabilitySurveyService
import com.brivador.android.modules.survey.DistinctDayRequirementSurvey
import com.brivador.android.modules.survey.Survey
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.getSealedSubclassImplementations

import kotlinx.datetime.Instant

private val surveyOverrideLambda: @Composable (ModalBottomSheetState) -> Unit = { it: ModalBottomSheetState ->
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(state = rememberScrollState())
            .padding(all = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Survey Properties",
            style = AppTypography.headline02Bold,
        )
        // The value is read with appInstallDate() but written with overrideInstallDate, which is a
        // separate call from the getter.
        DateRow(
            label = "App Install Date",
            date = VersionService.appInstallDate(),
            onDateChange = { VersionService.overrideInstallDate(it) },
        )
        // The last survey date is a plain mutable property, so the row reads and assigns it
        // directly.
        DateRow(
            label = "Last Surveyed",
            date = CapabilitySurveyService.lastSurveyDate,
            onDateChange = { CapabilitySurveyService.lastSurveyDate = it },
        )
        val lastReportedDiscreetlyString =
            PreferenceService.get("TSMDBPrefKeyDatabaseLastReportAProblem")
        // A missing preference falls back to Instant.DISTANT_PAST, so the row always has a date to
        // show; edits store it.toString() under the same key.
        val lastReportedDiscreetly = lastReportedDiscreetlyString
            ?.let { it.toKtInstant() }
            ?: Instant.DISTANT_PAST
        DateRow(
            label = "Last Reported a Problem",
            date = lastReportedDiscreetly,
            onDateChange = {
                PreferenceService.set("TSMDBPrefKeyDatabaseLastReportAProblem", it.toString())
            },
        )
        Text(
            text = "Survey Details",
            style = AppTypography.headline02Bold,
        )
        // Only object subclasses of the sealed Survey hierarchy are listed
        Survey::class.getSealedSubclassImplementations().forEach { item ->
            val survey = item.objectInstance as? Survey ?: return@forEach
            SurveyHeaderRow(survey)
            DateRow(
                label = "Survey Last Shown",
                date = survey.lastShown,
                onDateChange = { survey.setLastShown(it, false) },
            )
            if (survey is Survey.Prs) {
                // The count is a string preference that defaults to "0". The regex \d* matches
                // only digit strings, including the empty one.
                SurveyStringRow(
                    label = "# of Timesheets Created",
                    value = PreferenceService.get("timesheet_creation_count", "0"),
                    regex = "\\d*".toRegex(),
                    onValueChange = { PreferenceService.set("timesheet_creation_count", it) },
                )
            }
            // The two type checks are independent ifs, so a survey that is both Prs and
            // DistinctDayRequirementSurvey shows both rows.
            if (survey is DistinctDayRequirementSurvey) {
                SurveySmallNumberRow(
                    label = "Distinct Day Requirement",
                    number = survey.distinctDaysSeen(),
                    onNumberChange = { survey.setDistinctDaysSeen(it) },
                )
            }
        }
    }
}
