/*
 * Handles a clock-in attempted away from the job site. The fragment reads the timesheet and an
 * optional starting location from its arguments, keeps the user's location current while started,
 * and hosts a Compose screen for the timesheet's jobcode. NotInGeofenceScreen looks up the nearest
 * job location off the main thread, shows a map or a progress placeholder, and then one of two
 * cards. The cards either arm clock-in on arrival, cancel it, or open the note modal; the new-note
 * result comes back to onActivityResult, which clocks in with that note. The fragment reaches the
 * cards through LocalFragmentComposition.
 */
package com.brivador.android.rtb.modules.geofence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.LocalFragmentComposition
import com.intuit.workforcecommons.extensions.getParcelableCompat
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TSToast
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.LocalFragmentComposition
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.maps.UserAndJobcodeMap
import com.brivador.android.rtb.modules.notes.AddNoteModalFragment
import com.brivador.android.utils.Flags
import com.brivador.android.utils.resourceString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeofenceNotInGeofenceFragment : BrivaDorFragment(), AnalyticsTracking {
    /**
     * The scope area and screen name match the literal strings the composables below pass to
     * trackButtonTap, because they have no fragment to pass as context.
     */
    override val analyticsScopeArea = "geofence"
    override val analyticsScreenName: String
        get() = "geofence_clock_in_exception"
    /**
     * Passed as the analytics context in the fragment's own screen and back-button tracking calls.
     */
    val analyticsContext: GeofenceNotInGeofenceFragment
        get() = this

    /**
     * Must be set from the "timesheet_clock_in_data" argument before the view composes, because
     * setContent reads its jobcodeId.
     */
    private lateinit var timesheet: BrivaDorTimesheet
    /**
     * Held as Compose state so the screen recomposes on each new location. It is written from the
     * arguments, from a one-shot location request and from the interval updates started in
     * onStart.
     */
    private val currentUserLocation: MutableState<LatLng?> = mutableStateOf(null)
    /**
     * Collector of interval location updates, alive only between onStart and onStop.
     */
    private var locationUpdatesJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        setTitle(R.string.clock_in)
        redrawNavigationBar()
        AnalyticsEngine.shared.trackScreen(analyticsContext, AnalyticsLabel.GEOFENCECLOCKINEXCEPTION)

        // Retrieve Arguments
        arguments?.let { args ->
            args.getParcelableCompat("timesheet_clock_in_data", BrivaDorTimesheet::class.java)?.let {
                timesheet = it as BrivaDorTimesheet
            }
        }
        // Both coordinates are needed. With only one key present the value stays null, and the
        // one-shot request below is used instead.
        arguments?.let { args ->
            if (args.containsKey("user_lat") && args.containsKey("user_long")) {
                currentUserLocation.value = LatLng(
                    args.getDouble("user_lat"),
                    args.getDouble("user_long"),
                )
            }
        }

        // Falls back to a single location request only when the arguments gave no coordinates. A
        // null result leaves the value null, and the screen keeps its progress placeholder until
        // an interval update arrives.
        if (currentUserLocation.value == null) {
            LocationDelegateManager.getCurrentLocation {
                it?.let {
                    currentUserLocation.value = LatLng(
                        it.latitude,
                        it.longitude,
                    )
                }
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                val jobcode = JobcodeDao.findById(timesheet.jobcodeId)
                // Without a jobcode no screen is drawn. The failure is logged and a snackbar is
                // shown on this ComposeView, which is what this refers to inside apply.
                if (jobcode == null) {
                    WLog.crit("Failed to get jobcode with id: ${timesheet.jobcodeId}")
                    SnackBarManager.showSnack(this, "Error getting ${JobcodeService.getJobcodeLabel(true)}")
                } else {
                    // Provides the fragment so the cards can reach its activity and open the note
                    // modal against it.
                    CompositionLocalProvider(
                        LocalFragmentComposition provides this@GeofenceNotInGeofenceFragment,
                    ) {
                        AppSurface {
                            // The existing-arrival flag is false when the argument or the whole
                            // bundle is missing, and false selects NotInGeofenceCard.
                            NotInGeofenceScreen(
                                jobcode = jobcode,
                                userLocation = currentUserLocation.value,
                                showExistingArrivalDetails = arguments?.getBoolean(SHOW_EXISTING_ARRIVAL_DETAILS_KEY, false) ?: false,
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Cancelling any earlier job first keeps a single collector running.
        locationUpdatesJob?.cancel()
        locationUpdatesJob = lifecycleScope.launch {
            // Each new location replaces the current value, which restarts the nearest-location
            // lookup in NotInGeofenceScreen because its LaunchedEffect is keyed on the location.
            LocationDelegateManager.getCurrentLocationOnInterval().collect {
                currentUserLocation.value = LatLng(it.latitude, it.longitude)
            }
        }
    }

    override fun onStop() {
        // Stops updates while the fragment is stopped; the next onStart launches a new job.
        locationUpdatesJob?.cancel()
        locationUpdatesJob = null
        super.onStop()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a confirmed new note is handled. A cancelled note modal or any other request leaves
        // this screen open.
        if (requestCode == Flags.FLAG_NOTE_MODAL_NEW_NOTE && resultCode == Activity.RESULT_OK) {
            // A successful clock-in with the note closes the hosting activity. On failure the user
            // stays here, sees a toast, and the error is logged.
            if (PendingArrival.clockInWithNote(timesheet, data)) {
                activity?.finish()
            } else {
                TSToast.makeText(
                    context,
                    getString(R.string.timesheet_validation_clock_in_failed_please_try_again),
                    Toast.LENGTH_SHORT,
                ).show()
                WLog.error("User failed to clock in with note outside of geofence.")
            }
        }
    }

    /**
     * Records the cancel tap and returns true.
     */
    override fun onBackPressed(): Boolean {
        AnalyticsEngine.shared.trackButtonTap(
            analyticsContext,
            AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CANCEL,
            "cancel_modal_button",
        )
        return true
    }

    companion object {
        /**
         * Boolean argument key that selects PendingArrivalDetailsCard instead of
         * NotInGeofenceCard.
         */
        const val SHOW_EXISTING_ARRIVAL_DETAILS_KEY = "show_existing_arrival_details"
    }
}

/**
 * Draws the map area and the action card for one jobcode. hasGeofenceData stays null, which keeps
 * the spinner, until a nearest location is found. pendingArrivalData starts with a null job
 * location so a card appears right away.
 */
@Composable
fun NotInGeofenceScreen(
    jobcode: BrivaDorJobcode,
    userLocation: LatLng?,
    showExistingArrivalDetails: Boolean
) {
    val hasGeofenceData = remember { mutableStateOf<NotInGeofenceData?>(null) }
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
        // A null location skips the lookup; the effect runs again once a location arrives.
        userLocation?.let {
            withContext(Dispatchers.IO) {
                val nearestLocation =
                    LocationService.getNearestLocationForUserAndJobcode(it, jobcode)
                // With no nearest location neither state changes, so the spinner and the
                // location-less card stay in place.
                if (nearestLocation == null) return@withContext
                hasGeofenceData.value = (NotInGeofenceData(
                    UserGeofenceIntention.buildUserGeofenceIntention(
                        it,
                        jobcode,
                        nearestLocation
                    ),
                    jobcode
                )
                        )
                // Replaces the initial data so the details card can show the nearest location's
                // label.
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
        // The map and the placeholder both take weight 1f, so either one fills the space above the
        // card.
        hasGeofenceData.value?.let {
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
                    text = R.string.local_notification_add_jobs_gathering_location.resourceString(),
                    style = AppTypography.body02Medium
                )
            }
        }
        // Both assignments to this state are non-null, so one of the two cards is always drawn.
        pendingArrivalData.value?.let {
            if (showExistingArrivalDetails) {
                PendingArrivalDetailsCard(it)
            } else {
                NotInGeofenceCard(it)
            }
        }
    }
}

/**
 * Shown when an arrival is already pending. The user can clock in now with a note or cancel the
 * pending clock-in.
 */
@Composable
fun PendingArrivalDetailsCard(
    arrivalData: PendingArrivalData
) {
    // Both come from the fragment provided in onCreateView. If the activity is null, the finish
    // call below is skipped.
    val fragmentActivity = LocalFragmentComposition.current.activity
    val fragment = LocalFragmentComposition.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = R.string.pending_clockin_details_message.resourceString(),
            textAlign = TextAlign.Center,
            style = AppTypography.body02Medium
        )
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = arrivalData.jobcode.name,
            textAlign = TextAlign.Center,
            style = AppTypography.body01Bold
        )
        // Shows an empty line until the nearest location has been found.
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
            // Clock-in now only opens the note modal. The clock-in itself happens in the
            // fragment's onActivityResult once a note is confirmed.
            SecondaryButton(
                text = resourceString(R.string.not_on_jobsite_clock_in_now),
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
                        R.string.fragment_add_notes_modal_clock_in.resourceString(),
                        R.string.fragment_add_notes_modal_hint.resourceString(),
                        R.string.fragment_add_notes_modal_title.resourceString()
                    )
                },

            )
            // Cancelling clears the pending clock-in by passing null, then closes the activity.
            SecondaryButton(
                text = resourceString(R.string.pending_clockin_cancel),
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
 * Shown for a first attempt outside the geofence. The user can clock in on arrival or clock in now
 * with a note.
 */
@Composable
fun NotInGeofenceCard(
    arrivalData: PendingArrivalData,
) {
    val fragmentActivity = LocalFragmentComposition.current.activity
    val fragment = LocalFragmentComposition.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title embeds the jobcode label taken from JobcodeService.
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = R.string.not_in_geofence_title.resourceString(JobcodeService.getJobcodeLabel(true)),
            style = AppTypography.body01Bold
        )
        Text(
            modifier = Modifier.padding(bottom = 48.dp),
            text = R.string.not_in_geofence_message.resourceString(),
            style = AppTypography.body02Regular
        )
        // Arms clock-in on arrival for this jobcode and closes the activity. This tap is tracked
        // under the "geofence_pending_arrival" screen name rather than the exception screen.
        PrimaryButton(
            R.string.not_on_jobsite_clock_in_on_arrive.resourceString(),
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
        // Uses the same note flow as the clock-in-now button on the details card.
        SecondaryButton(
            R.string.not_on_jobsite_clock_in_now.resourceString(),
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
                    R.string.fragment_add_notes_modal_clock_in.resourceString(),
                    R.string.fragment_add_notes_modal_hint.resourceString(),
                    R.string.fragment_add_notes_modal_title.resourceString()
                )
            },
        )
    }
}
