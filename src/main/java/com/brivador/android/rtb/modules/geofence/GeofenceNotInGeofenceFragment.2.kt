package com.brivador.android.rtb.modules.geofence

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.LatLng
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.localFragmentComposition
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.maps.UserAndJobcodeMap
import com.brivador.android.rtb.modules.notes.AddNoteModalFragment
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.resourceString

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun NotInGeofenceScreen(
    jobcode: BrivaDorJobcode,
    userLocation: LatLng?,
    showExistingArrivalDetails: Boolean
) {
    // Null until the nearest-location lookup succeeds. It chooses between the map and the loading
    // spinner.
    val hasGeofenceData = remember { mutableStateOf<NotInGeofenceData?>(null) }
    // Starts with the jobcode and no location so a card shows before the lookup finishes. No shown
    // code sets this back to null, so the card below always renders.
    val pendingArrivalData = remember {
        mutableStateOf<PendingArrivalData?>(
            PendingArrivalData(
                null,
                jobcode
            )
        )
    }
    // Looks up the nearest job location off the main thread once the user's location is known
    LaunchedEffect(userLocation) {
        userLocation?.let {
            withContext(Dispatchers.IO) {
                val nearestLocation =
                    LocationService.getNearestLocationForUserAndJobcode(it, jobcode)
                // With no nearest location, neither state changes. The spinner then stays up and
                // the card keeps an empty location label. A later change of userLocation re-runs
                // this lookup.
                if (nearestLocation == null) return@withContext
                // The map data and the card's location are both set only after a location is
                // found, map first. A null userLocation skips the lookup and keeps whatever state
                // was already there.
                hasGeofenceData.value = (NotInGeofenceData(
                    UserGeofenceIntention.buildUserGeofenceIntention(
                        it,
                        jobcode,
                        nearestLocation
                    ),
                    jobcode
                )
                        )
                pendingArrivalData.value = (
                        PendingArrivalData(
                            nearestLocation,
                            jobcode
                        )
                        )
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        hasGeofenceData.value?.let {
            // The weight gives the map, or the spinner in its place, whatever height the card
            // below leaves free.
            UserAndJobcodeMap(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                userGeofenceIntention = it.userGeofenceIntention
            )
        } ?: run {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                QbdsIndeterminateProgress(
                    modifier = Modifier
                        .size(160.dp)
                        .padding(bottom = 16.dp),
                    strokeWidth = 12.dp
                )
                Text(
                    text = resourceString(R.string.local_notification_add_jobs_gathering_location),
                    style = AppTypography.body02Medium
                )
            }
        }
        pendingArrivalData.value?.let {
            // True when an arrival clock-in is already pending. It shows that arrival with a
            // cancel option instead of the not-in-geofence prompt.
            if (showExistingArrivalDetails) {
                PendingArrivalDetailsCard(it)
            } else {
                NotInGeofenceCard(it)
            }
        }
    }
}

/**
 * Details of an already pending arrival clock-in. Offers to clock in now or to cancel the pending
 * arrival.
 */
@Composable
fun PendingArrivalDetailsCard(
    arrivalData: PendingArrivalData
) {
    // The activity may be null, and then the buttons skip closing the screen.
    val fragmentActivity = localFragmentComposition.current.activity
    val fragment = localFragmentComposition.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = resourceString(R.string.pending_clockin_details_message),
            textAlign = TextAlign.Center,
            style = AppTypography.body02Medium
        )
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = arrivalData.jobcode.name,
            textAlign = TextAlign.Center,
            style = AppTypography.body01Bold
        )
        // Blank until the nearest location is found, or for good if there is none.
        Text(
            modifier = Modifier.padding(bottom = 32.dp),
            text = arrivalData.jobLocation?.label ?: "",
            textAlign = TextAlign.Center,
            style = AppTypography.body03Regular
        )
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Opens the note modal on the current fragment without closing the activity, unlike
            // cancel.
            SecondaryButton(
                label = resourceString(R.string.not_on_jobsite_clock_in_now),
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 16.dp),
                onClick = {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKINNOW,
                        "geofence",
                        "geofence_clock_in_exception",
                        "clock_in_now_button"
                    )
                    AddNoteModalFragment.show(
                        fragment,
                        resourceString(R.string.fragment_add_notes_modal_clock_in),
                        resourceString(R.string.fragment_add_notes_modal_hint),
                        resourceString(R.string.fragment_add_notes_modal_title)
                    )
                },

            )
            // Passes null to toggleClockinOnArrive and then closes the activity, so the screen
            // does not stay up once the arrival is dropped.
            SecondaryButton(
                label = resourceString(R.string.pending_clockin_cancel),
                modifier = Modifier.weight(1f),
                onClick = {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CANCEL,
                        "geofence",
                        "geofence_clock_in_exception",
                        "cancel_modal_button"
                    )
                    PendingArrival.toggleClockinOnArrive(null)
                    fragmentActivity?.finish()
                },
            )
        }
    }
}

/**
 * Prompt shown when the user is outside the geofence. Offers to clock in on arrival or to clock in
 * now with a note.
 */
@Composable
fun NotInGeofenceCard(
    arrivalData: PendingArrivalData,
) {
    val fragmentActivity = localFragmentComposition.current.activity
    val fragment = localFragmentComposition.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title takes the label from JobcodeService.getJobcodeLabel(true) as its format
        // argument.
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = resourceString(
                R.string.not_in_geofence_title,
                JobcodeService.getJobcodeLabel(true)
            ),
            style = AppTypography.body01Bold
        )
        Text(
            modifier = Modifier.padding(bottom = 48.dp),
            text = resourceString(R.string.not_in_geofence_message),
            style = AppTypography.body02Regular
        )
        // Stores this jobcode through toggleClockinOnArrive, then closes the activity.
        PrimaryButton(
            resourceString(R.string.not_on_jobsite_clock_in_on_arrive),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            onClick = {
                AnalyticsEngine.shared.trackButtonTap(
                    AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKINONARRIVAL,
                    "geofence",
                    "geofence_pending_arrival",
                    "clock_in_on_arrival_button"
                )
                PendingArrival.toggleClockinOnArrive(arrivalData.jobcode)
                fragmentActivity?.finish()
            },
        )
        // Same tracking and note modal as the "clock in now" button on the pending-arrival card.
        SecondaryButton(
            resourceString(R.string.not_on_jobsite_clock_in_now),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsEngine.shared.trackButtonTap(
                    AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKINNOW,
                    "geofence",
                    "geofence_clock_in_exception",
                    "clock_in_now_button"
                )
                AddNoteModalFragment.show(
                    fragment,
                    resourceString(R.string.fragment_add_notes_modal_clock_in),
                    resourceString(R.string.fragment_add_notes_modal_hint),
                    resourceString(R.string.fragment_add_notes_modal_title)
                )
            },
        )
    }
}
