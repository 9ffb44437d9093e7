/*
 * Shows a timesheet's locations as a small, non-interactive map card and opens the full map in a
 * modal when the card is tapped. onCreateView reads the timesheet, the hideDetails flag and the
 * screen name from the fragment arguments, builds a TimesheetMapViewModelV2 through its factory
 * and binds it to the layout. setupMap turns off gestures, so map and marker taps open the modal,
 * and it reacts to the view model's permission request by opening settings. update swaps the
 * timesheet on the view model and reloads its data in a coroutine tied to this fragment's
 * lifecycle.
 */
package com.brivador.android.rtb.modules.location.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.GoogleMap
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.databinding.TimesheetMapCardBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import kotlinx.coroutines.launch

class TimesheetMapCardFragment : BaseMapFragment() {

    private lateinit var parentScreen: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TimesheetMapCardBinding.inflate(inflater).apply {
            lifecycleOwner = this@TimesheetMapCardFragment
        }
        // contentView is set here so the same root can be returned at the end of this method.
        contentView = binding.root as ViewGroup


        // The provider is scoped to this fragment, so the factory runs only when the view model is
        // first created. Arguments given later are not read again; new data has to come in through
        // update.
        mapViewModel = ViewModelProvider(this,
                TimesheetMapViewModelFactory(
                        requireContext(),
                        arguments?.getParcelable("timesheet")))
                .get(TimesheetMapViewModelV2::class.java).also {
                    binding.model = it
                    // A missing hideDetails argument counts as false, so full details show.
                    it.setBasicMode(arguments?.getBoolean("hideDetails") ?: false)
                }

        mapView = binding.mapCard
        setupMapView()

        // The default covers a missing key, and the elvis covers arguments being null, so
        // parentScreen is always set before any tap can read it.
        parentScreen = arguments?.getString("screenName", "unknown") ?: "unknown"
        return contentView
    }

    override fun onStop() {
        super.onStop()
        // The receiver is unregistered and cleared only while an activity is attached.
        activity?.let { activity ->
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
    }

    override fun setupMap(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        super.setupMap(map, geofenceIntention)
        // With gestures off, the card cannot be panned or zoomed, and touches reach only the click
        // listeners below.
        map.uiSettings.setAllGesturesEnabled(false)

        map.setOnMapClickListener {
            openLocationMainFragment()
        }

        map.setOnMarkerClickListener {
            openLocationMainFragment()
            // Returning true consumes the marker click, so the map's default marker handling does
            // not run as well.
            true
        }

        // The flag is set back to false after settings open, so the same true value does not open
        // settings again.
        mapViewModel.requestLocationPermission.observe(this) {
            if (it) {
                BrivaDorMobile.openSettings()
                mapViewModel.requestLocationPermission.postValue(false)
            }
        }
    }

    private fun openLocationMainFragment() {
        WLog.info("Clicked new location card to nav to main location fragment")
        // Taps on a map with no user locations, or on a fragment that has been detached, stop here
        // before analytics or navigation. startActivity needs an attached fragment.
        if (mapViewModel.userGeofenceIntention.userLocations.isEmpty()) {
            WLog.info("Dismissing map click as no user locations")
            return
        }
        if (!isAdded) {
            WLog.info("Dismissing map click as mapcardfragment isn't attached to activity")
            return
        }

        AnalyticsTracker.trackEvent(
            scopeArea = "time_tracking",
            screen = parentScreen,
            objectName = "widget",
            objectDetail = "location_card_tapped",
            action = "engaged",
            properties = mapOf("source" to parentScreen)
        )

        // The tap is tracked even when there is no timesheet, but the modal opens only if one
        // exists.
        mapViewModel.timesheet?.let {
            val modalIntent = Intent(layout, TSMModalActivity::class.java)
            modalIntent.putExtra("timesheet", it)
            // The modal activity is told by class name to host MainTimesheetMap for this
            // timesheet.
            modalIntent.putExtra("fragmentClassnameKey", MainTimesheetMap::class.java.name)
            startActivity(modalIntent)
        }
    }

    fun update(brivaDorTimesheet: BrivaDorTimesheet) {
        mapViewModel.timesheet = brivaDorTimesheet
        lifecycleScope.launch {
            mapViewModel.reloadData()
        }
    }

}
