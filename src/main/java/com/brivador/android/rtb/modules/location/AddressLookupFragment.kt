/*
 * Lets the user choose a job location either by searching with the Places autocomplete widget or
 * by taking the device's current position. Both paths store the result on the activity-scoped
 * JobLocationViewModel and then open LocationManagementFragment. The current-position path reuses
 * location tracking if it is already running. Otherwise it asks for permission, starts tracking
 * with a time-based engine, takes one fix and shuts the engine down again. Every failure ends in
 * processLocation(null), which clears the gathering flag and shows an error dialog.
 */
package com.brivador.android.rtb.modules.location

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.belreNia.locationprovider.LocationEngines.TimeBasedLocationEngine
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentAddressLookupBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper

class AddressLookupFragment : BrivaDorFragment() {

    lateinit var binding: FragmentAddressLookupBinding
    lateinit var viewModel: JobLocationViewModel

    /**
     * Stored as a lambda so the callbacks in processLocation can invoke it. It does nothing when
     * the fragment is no longer attached to an activity.
     */
    val showGatheringLocationErrorDialog =
        {
            activity?.let {
                AlertDialogHelper().createAlertDialog(
                    getString(R.string.error),
                    getString(R.string.error_location_grab),
                    it
                )
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // Scoped to the activity rather than the fragment, so other fragments in the same activity
        // that ask the provider for JobLocationViewModel get this same instance. It throws if the
        // fragment has no activity yet.
        viewModel =
            ViewModelProvider(
                activity
                    ?: throw Exception("Invalid Activity")
            ).get(
                JobLocationViewModel::class.java
            )
                ?: throw Exception("Invalid Activity")

        binding = FragmentAddressLookupBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, data-binding expressions in the layout would not observe
        // LiveData on the model and would not refresh.
        binding.lifecycleOwner = this
        binding.model = viewModel

        redrawNavigationBar()
        activity?.title = getString(R.string.add_location)

        binding.addressLookupUseCurrentLocation.setOnClickListener {
            getCurrentLocation()
        }

        setupPlacesFragment()
        return binding.root
    }

    private fun setupPlacesFragment() {
        // Places must be initialized before the autocomplete child fragment is configured. If the
        // fragment is detached, the whole setup is skipped.
        activity?.let { activity ->
            Places.initialize(
                activity.applicationContext,
                "YOUR_GOOGLE_PLACES_API_KEY"
            )

            // The cast throws if the layout has no fragment with this id or if it is a different
            // type.
            val placesFragment =
                childFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment
            placesFragment.apply {
                // Only these fields are requested, so any other Place field will be empty on the
                // selected place passed to setPlace.
                setPlaceFields(
                    listOf(
                        Place.Field.LAT_LNG,
                        Place.Field.ADDRESS,
                        Place.Field.ADDRESS_COMPONENTS,
                        Place.Field.NAME,
                        Place.Field.ID
                    )
                )
                setOnPlaceSelectedListener(object : PlaceSelectionListener {
                    override fun onPlaceSelected(place: Place) {
                        TLog.info("Place: ${place.name}, ${place.address}, ${place.latLng}")
                        viewModel.setPlace(place)
                        layout.startFragment(LocationManagementFragment::class.java, false)
                    }

                    // Errors are only logged, so the user stays on this screen with no message.
                    override fun onError(status: Status) {
                        TLog.info("Place: Error")
                    }
                })
            }
        }
    }

    private fun getCurrentLocation() {
        activity?.also { context ->
            viewModel.setGatheringLocation(true)
            // If tracking is already running, the fix is taken from it and the engine is left
            // running.
            if (LocationDelegateManager.isGatheringLocations()) {
                LocationDelegateManager.getCurrentLocation(LocationTrackerSource.LOCATION_BUTTON) {
                    processLocation(it)
                }
            } else {
                // The same config is used to start the engine and later to shut it down, so the
                // temporary session is stopped with matching settings.
                val config = LocationConfigurationService.getAddJobLocationConfig(context)
                LocationPermissionService.requestLocationPermission(context, true, true) { granted ->
                    if (granted) {
                        LocationDelegateManager.startLocationTracking(
                            context.application,
                            config,
                            { started ->
                                if (started) {
                                    LocationDelegateManager.getCurrentLocation(LocationTrackerSource.LOCATION_BUTTON) {
                                        // A fix is used only if the engine shuts down
                                        // successfully. Otherwise it is discarded and the error
                                        // dialog is shown.
                                        if (LocationDelegateManager.shutDownLocationEngine(config)) {
                                            processLocation(it)
                                        } else {
                                            processLocation(null)
                                        }
                                    }
                                } else {
                                    processLocation(null)
                                }
                            },
                            TimeBasedLocationEngine()
                        )
                    } else {
                        processLocation(null)
                    }
                }
            }
        }
    }

    /**
     * Callbacks may arrive off the main thread, so UI and view-model updates are posted with
     * runOnUiThread. On success, navigation waits for the completion callback of
     * setCurrentLocation. If the activity is gone, nothing runs and the gathering flag stays set.
     */
    fun processLocation(location: Location?) {
        if (location == null) {
            activity?.runOnUiThread {
                viewModel.setGatheringLocation(false)
                showGatheringLocationErrorDialog()
            }
        } else {
            viewModel.setCurrentLocation(LatLng(location.latitude, location.longitude)) {
                // When location setting is complete
                activity?.runOnUiThread {
                    viewModel.setGatheringLocation(false)
                    layout.startFragment(LocationManagementFragment::class.java, false)
                }
            }

        }
    }
}
