/*
 * Runs the screen for adding or editing a job location. It shows the location on a Google map as a
 * draggable pin, with an optional geofence circle, and saves or discards the edits through the
 * activity-scoped JobLocationViewModel. The view model owns the location data. The map, marker and
 * circle are kept in step with it through LiveData observers and marker drag callbacks. The map
 * view is created lazily, and only once a geofence location exists. The setupMap flag then gates
 * forwarding of the fragment's resume, pause and destroy calls to the MapView.
 */
package com.brivador.android.rtb.modules.location

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentLocationManagementBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel
import com.brivador.android.utils.extensions.setAppropriateTheme
import com.brivador.android.utils.extensions.zoomToGeofence
import com.brivador.android.utils.helpers.UIHelper

import kotlinx.coroutines.launch

class LocationManagementFragment : BrivaDorFragment() {
    lateinit var viewModel: JobLocationViewModel

    lateinit var binding: FragmentLocationManagementBinding
    /**
     * True once setupMapView has created and resumed the MapView. It guards lifecycle forwarding
     * and stops a second setup.
     */
    var setupMap: Boolean = false
    var map: GoogleMap? = null
    /**
     * Geofence circle on the map, or null when there is no geofence or the map is not ready yet.
     * The marker drag listener and the radius observer update it in place.
     */
    var mapCircle: Circle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let {
            // The view model is scoped to the activity, so edits are shared with other fragments
            // of the same activity; with no activity the screen cannot start.
            viewModel = ViewModelProvider(it).get(JobLocationViewModel::class.java)
        } ?: run {
            throw (Exception("Invalid Activity"))
        }

        if (viewModel.isCreatingLocation()) {
            setTitle(getString(R.string.add_location))
        }
        else {
            setTitle(getString(R.string.edit_location))
        }

        // The binding must exist before setupMapView runs, because setupMapView reads
        // binding.locationManagementMapView.
        binding = FragmentLocationManagementBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.model = viewModel

        // This first attempt may return early when there is no layout or no geofence location yet;
        // the hasLocation observer below retries it.
        setupMapView()
        binding.addLocationRemoveIcon.setOnClickListener {
            viewModel.clearLocation()
            layout.abort()
        }

        binding.locationManagementSaveButton.setOnClickListener {
            AnalyticsTracker.trackEvent(
                objectName = "workflow",
                objectDetail = "manage_locations",
                action = "completed",
                uiObject = "button",
                uiObjectDetail = "save_location",
                uiAction = "clicked",
                properties = mapOf(
                    "action_type" to (if (viewModel.isCreatingLocation()) "create" else "update"),
                    "geofence_enabled" to viewModel.locationHasGeofence.value.toLowerCaseString(),
                )
            )
            // When a job code is being created, the save button calls no saveLocation and only
            // calls layout.abort().
            if (viewModel.isCreatingJobcode()) {
                layout.abort()
            } else {
                layout.updateTransparentLoadingView(true)
                lifecycleScope.launch {
                    val result = viewModel.saveLocation()
                    val ctx = activity ?: return@launch
                    // The loading overlay is hidden before either branch, so both the error path
                    // and the success path clear it.
                    layout.updateTransparentLoadingView(false)
                    if (result.isNotSuccessful) {
                        val errorLog = result.errorResponses.map { "${it.code} - ${it.message}" }
                        WLog.error("Failed to save location with result $errorLog")
                        result.display(ctx)
                    } else {
                        layout.abort()
                    }
                }
            }
        }

        // This retries setupMapView each time a location appears, until setupMap is true, so the
        // map is created only once.
        viewModel.hasLocation.observe(viewLifecycleOwner) {
            if (!setupMap) setupMapView()
        }

        viewModel.locationHasGeofence.observe(viewLifecycleOwner) {
            if (it) {
                // The null check avoids drawing a duplicate circle. If the map is not ready yet,
                // no circle is drawn here; the map callback draws it later when
                // geofence.isEnabled() is true.
                if (mapCircle == null) {
                    map?.let { map -> drawCircleOnMap(map) }
                }
            } else {
                mapCircle?.remove()
                mapCircle = null
            }
        }

        // Compares the observed radius with the geofence's radius truncated to an int, with null
        // treated as 0. For example, 200 against 150.0f sets the radius to 200f, marks the
        // location modified and zooms. Whereas 150 against 150.7f does nothing, so re-emitting the
        // current value is not counted as a change.
        viewModel.geofenceRadius.observe(viewLifecycleOwner) {
            viewModel.geofence?.let { geofence ->
                if (it != (geofence.radius()?.toInt() ?: 0)) {
                    geofence.setRadius(it.toFloat())
                    viewModel.modifiedLocation = true
                    mapCircle?.let { circle ->
                        circle.radius = it.toDouble()
                    }
                    map?.let { map ->
                        map.zoomToGeofence(geofence)
                    }
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // MapView needs the host's lifecycle forwarded to it. This is skipped until the view has
        // been set up.
        if (setupMap) binding.locationManagementMapView.onResume()
        redrawNavigationBar()
    }

    override fun onPause() {
        if (setupMap) binding.locationManagementMapView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The map references belong to the destroyed view. Clearing them and resetting setupMap
        // lets a recreated view set up a new MapView.
        if (setupMap) binding.locationManagementMapView.onDestroy()
        setupMap = false
        map = null
        mapCircle = null
        super.onDestroyView()
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Hides the toolbar's more icon after the base class redraws the bar.
        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.GONE)
    }

    override fun onBackPressed(): Boolean {
        // With unsaved edits, a non-cancelable confirmation dialog is shown instead of leaving
        // right away. Discard resets the view model's location, clears the modified flag and calls
        // layout.abort(); Keep editing only closes the dialog.
        if (viewModel.modifiedLocation) {
            val stopTrackingConfirmationAlert = AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    UIHelper.getAlertDialogStyle()
                )
            )
            stopTrackingConfirmationAlert.setMessage(getString(R.string.discard_changes))
            stopTrackingConfirmationAlert.setPositiveButton(
                getString(R.string.discard)
            ) { _, _ ->
                viewModel.resetLocation()
                viewModel.modifiedLocation = false
                layout.abort()
            }

            stopTrackingConfirmationAlert.setNegativeButton(
                getString(R.string.keep_editing)
            ) { dialog, _ ->
                dialog.cancel()
            }
            stopTrackingConfirmationAlert.setCancelable(false)

            alertDialogHelper.showDialog(stopTrackingConfirmationAlert, activity, false)
            // False is returned while the dialog is up. True is returned when there is nothing to
            // discard.
            return false
        }
        return true
    }

    private fun setupMapView() {
        layout ?: return

        // Without a geofence location, nothing is created and setupMap stays false, so a later
        // hasLocation change can try again.
        viewModel.geofence?.geofenceLocation?.let { validLocation ->
            val locationLatLng = LatLng(validLocation.latitude, validLocation.longitude)
            val geofence = viewModel.geofence ?: return
            binding.locationManagementMapView.apply {
                // The flag is set before the async map callback, so the resume, pause and destroy
                // forwarding includes this MapView even if the map has not loaded yet.
                setupMap = true
                // The MapView is created and resumed by hand because it may be set up after the
                // fragment's own onResume has already run.
                onCreate(null)
                onResume()
                getMapAsync { googleMap ->
                    if (!isAdded) return@getMapAsync
                    // The callback can arrive after the fragment is detached; the isAdded check
                    // above drops it in that case.
                    map = googleMap
                    googleMap.setAppropriateTheme()
                    googleMap.addMarker(
                        MarkerOptions()
                            .position(locationLatLng)
                            .draggable(true)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    UIHelper.getBitmapFromLayerDrawable(
                                        this@LocationManagementFragment.context?.let { context ->
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.ic_job_pin
                                            )
                                        }
                                    )
                                )
                            )
                    )

                    if (geofence.isEnabled()) {
                        drawCircleOnMap(googleMap)
                    }

                    // The circle follows the pin during the whole drag, but only the final
                    // position is written to the view model. A short vibration marks the start of
                    // a drag.
                    googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                        override fun onMarkerDrag(marker: Marker) {
                            mapCircle?.center = marker.position
                        }

                        override fun onMarkerDragEnd(marker: Marker) {
                            mapCircle?.center = marker.position
                            viewModel.setLocationPosition(marker.position)
                        }

                        override fun onMarkerDragStart(marker: Marker) {
                            mapCircle?.center = marker.position
                            (this@LocationManagementFragment.context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(
                                100
                            )
                        }
                    })

                    // Fits the camera to the geofence after the marker and circle are placed.
                    googleMap.zoomToGeofence(geofence)

                    // Consume marker taps so the map's default marker click handling is skipped
                    googleMap.setOnMarkerClickListener {
                        return@setOnMarkerClickListener true
                    }
                }
            }
        }
    }
    /**
     * Draws the geofence circle at the view model's geofence location. It does nothing when there
     * is no geofence location or no context. A null radius falls back to 150.0, so a geofence with
     * no radius set still shows a circle.
     */
    fun drawCircleOnMap(map: GoogleMap) {
        viewModel.geofence?.geofenceLocation?.let { validLocation ->
            val locationLatLng = LatLng(validLocation.latitude, validLocation.longitude)
            val geofence = viewModel.geofence ?: return
            context ?: return
            mapCircle = map.addCircle(CircleOptions().apply {
                center(locationLatLng)
                radius(geofence.radius()?.toDouble() ?: 150.0)
                strokeColor(
                    ContextCompat.getColor(
                        context!!,
                        com.intuit.time.R.color.intuitQuickBooksGreen
                    )
                )
                fillColor(ContextCompat.getColor(context!!, R.color.lightGreenTransparent))
                strokeWidth(4f)
            })
        }
    }
}
