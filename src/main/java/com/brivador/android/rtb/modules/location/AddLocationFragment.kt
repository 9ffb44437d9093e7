/*
 * Shows the job's saved location as a static map preview, with a fallback view for adding a
 * location when none exists. The activity-scoped JobLocationViewModel supplies the geofence, and
 * its hasLocation value triggers map setup. setupMapView starts the MapView by hand and sets
 * mapViewCreated. From then on, onResume, onPause and onDestroyView pass the lifecycle on to the
 * MapView, so the map is only created and cleaned up once setup has run. Taps on the
 * existing-location view, the edit button, the marker or the map all open
 * LocationManagementFragment, while the empty view opens AddressLookupFragment.
 */
package com.brivador.android.rtb.modules.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brivador.android.hammerhead.databinding.FragmentAddLocationBinding
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel
import com.brivador.android.utils.extensions.setAppropriateTheme
import com.brivador.android.utils.extensions.zoomToUserGeofence
import com.brivador.android.utils.helpers.UIHelper

class AddLocationFragment : BrivaDorNestedFragment() {
    lateinit var binding: FragmentAddLocationBinding
    lateinit var viewModel: JobLocationViewModel
    /**
     * Set once MapView.onCreate has been called, so the lifecycle overrides never forward calls to
     * an uncreated map.
     */
    private var mapViewCreated = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = activity as TSMNavigationController?

        viewModel = activity?.let {
            ViewModelProvider(it).get(JobLocationViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        binding = FragmentAddLocationBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        binding.addLocationLocationExistsView.setOnClickListener {
            openLocationManagmentFragment()
        }

        // Each true value runs setupMapView, and a false value leaves the map untouched.
        viewModel.hasLocation.observe(viewLifecycleOwner, {
            if (it) {
                setupMapView()
            }
        })

        binding.addLocationNoLocationView.setOnClickListener {
            (activity as? TSMNavigationController)?.startFragment(AddressLookupFragment::class.java)
        }

        binding.addLocationEditLocationButton.setOnClickListener {
            openLocationManagmentFragment()
        }

        return binding.root
    }

    private fun setupMapView() {
        if (layout == null) return

        // Without a geofence location the map stays uncreated, and mapViewCreated stays false.
        val geofenceLocation = viewModel.geofence?.geofenceLocation ?: return
        val latitude = geofenceLocation.latitude
        val longitude = geofenceLocation.longitude

        val latLng = LatLng(latitude, longitude)
        val geofence = viewModel.geofence ?: return

        val mapView = binding.addLocationMapView
        // MapView needs onCreate and onResume forwarded by hand; a null bundle means no saved map
        // state is restored.
        mapView.onCreate(null)
        mapViewCreated = true
        mapView.onResume()

        mapView.getMapAsync { map ->
            if (!isAdded) {
                return@getMapAsync
            }

            map.setAppropriateTheme()
            // Every gesture is switched off, which makes the map a fixed preview; the click
            // listeners below route taps to the management screen.
            map.uiSettings.setAllGesturesEnabled(false)
            map.uiSettings.isScrollGesturesEnabled = false
            map.uiSettings.isZoomGesturesEnabled = false

            map.addMarker(
                MarkerOptions().position(latLng).icon(
                    BitmapDescriptorFactory.fromBitmap(
                        UIHelper.getBitmapFromLayerDrawable(
                            context?.let {
                                ContextCompat.getDrawable(it, com.brivador.android.hammerhead.R.drawable.ic_job_pin)
                            }
                        )
                    )
                )
            )

            // The marker has already been added above, so a missing context only skips the circle,
            // the zoom and the click listeners.
            val context = context ?: return@getMapAsync
            if (geofence.isEnabled()) {
                val mapCircle: Circle
                val circleOptions = CircleOptions()
                circleOptions.center(latLng)
                // A null radius falls back to 150.0, so a geofence with no radius is drawn as a
                // 150-unit circle.
                circleOptions.radius(geofence.radius()?.toDouble() ?: 150.0)
                circleOptions.strokeColor(
                    ContextCompat.getColor(
                        context,
                        com.intuit.time.R.color.intuitQuickBooksGreen
                    )
                )
                circleOptions.fillColor(
                    ContextCompat.getColor(
                        context,
                        com.brivador.android.hammerhead.R.color.lightGreenTransparent
                    )
                )
                circleOptions.strokeWidth(4f)
                mapCircle = map.addCircle(circleOptions)

                // Later radius changes resize the existing circle and zoom again with argument 80
                // instead of the initial 40.
                viewModel.geofenceRadius.observe(viewLifecycleOwner, {
                    mapCircle.radius = it.toDouble()
                    map.zoomToUserGeofence(UserGeofenceIntention(mutableListOf(), listOf(geofence)), 80)
                })
            }
            map.zoomToUserGeofence(UserGeofenceIntention(mutableListOf(), listOf(geofence)), 40)
            map.setOnMarkerClickListener {
                openLocationManagmentFragment()
                // Returning true consumes the marker click, so the map's default marker behaviour
                // does not run.
                true
            }
            map.setOnMapClickListener {
                openLocationManagmentFragment()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapViewCreated) {
            binding.addLocationMapView.onResume()
        }
    }

    override fun onPause() {
        if (mapViewCreated) {
            binding.addLocationMapView.onPause()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        if (mapViewCreated) {
            // The MapView is released before super tears down the view hierarchy, and the flag is
            // reset so a recreated view starts over.
            binding.addLocationMapView.onDestroy()
            mapViewCreated = false
        }
        super.onDestroyView()
    }

    fun openLocationManagmentFragment() {
        layout.startFragment(LocationManagementFragment::class.java)
    }
}
