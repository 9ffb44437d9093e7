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
import kotlinx.coroutines.launch

class GeofenceNotInGeofenceFragment : BrivaDorFragment(), AnalyticsTracking {
    override val analyticsScopeArea = "geofence"
    override val analyticsScreenName: String
        get() = "geofence_clock_in_exception"
    val analyticsContext: GeofenceNotInGeofenceFragment
        get() = this

    /**
     * Required argument: it is only set from "timesheet_clock_in_data", and the composition reads
     * it, so the fragment must be created with that argument.
     */
    private lateinit var timesheet: BrivaDorTimesheet
    /**
     * Held as Compose state so that each new location recomposes the screen with the updated
     * position.
     */
    private val currentUserLocation: MutableState<LatLng?> = mutableStateOf(null)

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
                timesheet = it
            }
        }
        // A location passed in arguments is used only when both latitude and longitude keys are
        // present, so a partial pair is ignored.
        arguments?.let { args ->
            if (args.containsKey("user_lat") && args.containsKey("user_long")) {
                currentUserLocation.value = LatLng(
                    args.getDouble("user_lat"),
                    args.getDouble("user_long"),
                )
            }
        }

        // A one-shot lookup runs only when no location came in the arguments. A null result leaves
        // the value null until interval updates arrive.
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
                // This content reads currentUserLocation.value, so every location change
                // recomposes it and repeats this jobcode lookup.
                val jobcode = JobcodeDao.findById(timesheet.jobcodeId)
                if (jobcode == null) {
                    WLog.crit("Failed to get jobcode with id: ${timesheet.jobcodeId}")
                    // Here this is the ComposeView, so the snackbar attaches to this fragment's
                    // view.
                    SnackBarManager.showSnack(this, "Error getting ${JobcodeService.getJobcodeLabel(true)}")
                } else {
                    CompositionLocalProvider(
                        LocalFragmentComposition provides this@GeofenceNotInGeofenceFragment,
                    ) {
                        AppSurface {
                            NotInGeofenceScreen(
                                jobcode = jobcode,
                                currentUserLocation = currentUserLocation.value,
                                showExistingArrival = arguments?.getBoolean(SHOW_EXISTING_ARRIVAL_DETAILS_KEY, false) ?: false,
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Interval updates overwrite whatever location came from the arguments or the one-shot
        // lookup.
        lifecycleScope.launch {
            LocationDelegateManager.getCurrentLocationOnInterval().collect {
                currentUserLocation.value = LatLng(it.latitude, it.longitude)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 122 with RESULT_OK is handled. Any other result is ignored.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // The activity closes only when clock-in with the note succeeds. Otherwise it stays
            // open so the user can retry.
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

    override fun onBackPressed(): Boolean {
        AnalyticsEngine.shared.trackButtonTap(
            analyticsContext,
            AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CANCEL,
            "cancel_modal_button",
        )
        return true
    }

    companion object {
        const val SHOW_EXISTING_ARRIVAL_DETAILS_KEY = "show_existing_arrival_details"
    }
}
