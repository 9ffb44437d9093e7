/*
 * Shows a timesheet's location track on a map card, with a bottom-sheet timeline, a time slider
 * and a replay. onCreateView builds the view model from the "timesheet" argument and observes its
 * LiveData: state Good sets up the slider, selectedLocation opens the matching marker, peekHeight
 * sizes the sheet and the map margin, and timelineIsReplaying toggles the slider controls.
 * Dragging the slider filters activeSliderLocations by time and calls updateMapUi. Releasing it
 * starts replayTimeline and animatePolyLine; drawPoint then moves the slider along, and
 * animationStopped resets it to the end. hideLocationDotsAndDoNotAnimateLine is set false on
 * creation and true on close and on destroy.
 */
package com.brivador.android.rtb.modules.location.map

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.slider.Slider
import com.intuit.time.R
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.databinding.TimesheetMapMainBinding
import com.brivador.android.modules.survey.CapabilitySurveyService
import com.brivador.android.modules.survey.WhosWorkingLocationViewCesSurvey
import com.brivador.android.rtb.modules.location.LocationCluster
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.location.map.viewModels.MapCardState
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.extensions.zoomToUserGeofence
import java.util.Date
import kotlinx.coroutines.launch

class MainTimesheetMap : BaseMapFragment() {

    private lateinit var binding: TimesheetMapMainBinding
    lateinit var adapter: TimesheetMapTimelineAdapter
    /**
     * Stays null until the first positive peekHeight arrives, so the collapse in the
     * selectedLocation observer does nothing before then.
     */
    var bottomsheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TimesheetMapMainBinding.inflate(inflater).apply {
            this.lifecycleOwner = this@MainTimesheetMap
        }

        contentView = binding.root as ViewGroup

        // The "timesheet" parcelable is read from the arguments; with no arguments the factory
        // receives null.
        val viewModelFactory = TimesheetMapViewModelFactory(
            requireContext(),
            arguments?.getParcelable("timesheet")
        )
        mapViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(TimesheetMapViewModelV2::class.java)
        binding.model = mapViewModel

        adapter = TimesheetMapTimelineAdapter(mapViewModel)
        binding.timelineRecyclerView.adapter = adapter
        binding.timelineRecyclerView.layoutManager = LinearLayoutManager(context)

        // Cleared on each view creation; the close button and onDestroy set it back to true.
        mapViewModel.hideLocationDotsAndDoNotAnimateLine.postValue(false)
        binding.mapClose.setOnClickListener {
            mapViewModel.hideLocationDotsAndDoNotAnimateLine.postValue(true)
            layout.onBackPressed()
        }

        mapView = binding.mapCard

        setupMapView()

        mapViewModel.state.observe(viewLifecycleOwner) {
            if (it == MapCardState.Good) {
                setupSlider(mapViewModel.userGeofenceIntention)
            }
        }

        mapViewModel.expandedTimeline.observe(this.viewLifecycleOwner) {
            adapter.resetLocations()
            binding.timelineRecyclerView.adapter?.notifyDataSetChanged()
        }

        binding.timesheetLocationTimelineExpandButton.setOnClickListener {
            // Flips the current value, so expandedTimeline must already hold one for the !! to
            // pass.
            mapViewModel.expandedTimeline.postValue(!mapViewModel.expandedTimeline.value!!)
        }

        mapViewModel.selectedLocation.observe(this.viewLifecycleOwner) { locationCluster ->
            markers.forEach {
                it.hideInfoWindow()
            }
            // Markers are matched to locations by position. indexOf gives -1 for an unknown
            // cluster, and the range check skips it: with 3 markers, only indexes 0 to 2 open a
            // window.
            mapViewModel.locations.indexOf(locationCluster).let { index ->
                if (index in 0 until markers.size && index > -1) {
                    markers[index].showInfoWindow()
                }
            }
            bottomsheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        mapViewModel.initFeedback()

        // Non-positive heights are ignored. Example: peekHeight 200 and top content 80 give a
        // sheet peek of 280 and a map bottom margin of 250, so the map runs 30 px under the
        // sheet's rounded top.
        mapViewModel.peekHeight.observe(this.viewLifecycleOwner) { peekHeight ->
            if (peekHeight <= 0) return@observe

            val paddingFromRoundedCorners = 30
            var mapCardOffset = peekHeight + binding.mapBottomsheetTopContent.height

            // A new behavior is fetched and configured on every emission, replacing the previous
            // reference.
            bottomsheetBehavior = BottomSheetBehavior.from(binding.timesheetMapBottomSheet)
            bottomsheetBehavior?.isHideable = false

            bottomsheetBehavior?.peekHeight = mapCardOffset

            mapView?.let { mapView ->
                val constraintLayoutParams = (mapView.layoutParams as ConstraintLayout.LayoutParams)

                mapCardOffset -= paddingFromRoundedCorners

                constraintLayoutParams.bottomMargin = mapCardOffset
                mapView.layoutParams = constraintLayoutParams

                // Posted so the zoom runs after the new layout params take effect.
                mapView.post {
                    map?.zoomToUserGeofence(mapViewModel.userGeofenceIntention)
                }
            }
        }

        // Nudges the expand button after layout, once its height is known. It drops a quarter of
        // its height over 300 ms after a 500 ms delay. The handler then raises it back at 800 ms,
        // just as the drop ends. A 40 px button moves 10 px down and back.
        binding.timesheetLocationTimelineExpandButton.let { expandButton ->
            expandButton.post {
                expandButton.animate()
                    .translationYBy(expandButton.height.toFloat() / 4)
                    .setInterpolator(AccelerateInterpolator())
                    .setDuration(300)
                    .setStartDelay(500)
                    .start()

                Handler().postDelayed(
                    {
                        // Skips the return animation if the fragment is no longer attached to an
                        // activity.
                        if (activity == null) return@postDelayed

                        expandButton.animate()
                            .translationYBy(-expandButton.height.toFloat() / 4)
                            .setInterpolator(DecelerateInterpolator())
                            .setDuration(300)
                            .start()
                    },
                    800
                )
            }
        }

        if (arguments?.getBoolean("cameFromWhosWorking") == true) {
            WhosWorkingLocationViewCesSurvey.incrementDistinctDayRequirement()
            lifecycleScope.launch {
                // The activity is read again inside the coroutine; if it is gone, no survey is
                // shown.
                val activity = activity ?: return@launch
                CapabilitySurveyService.showSurveyIfNeeded(activity, WhosWorkingLocationViewCesSurvey)
            }
        }

        // While a replay runs, the slider and play button are disabled and drawn at half alpha;
        // both return to full when it ends.
        mapViewModel.timelineIsReplaying.observe(viewLifecycleOwner) {
            val sliderEnabled = !it
            val sliderAlpha = if (sliderEnabled) 1.0f else 0.5f

            binding.mapTimesheetSlider.isEnabled = sliderEnabled
            binding.mapTimesheetSlider.alpha = sliderAlpha

            binding.mapTimesheetSliderPlay.isEnabled = sliderEnabled
            binding.mapTimesheetSliderPlay.alpha = sliderAlpha
        }

        return contentView
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        val activity = activity ?: return
        // The toolbar is hidden after the base redraw, so this map screen has none.
        activity.findViewById<View>(R.id.toolbar).visibility = View.GONE
    }

    override fun setupMap(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        super.setupMap(map, geofenceIntention)

        // Tapping a marker's info window opens a maps URL with that marker's latitude and
        // longitude.
        map.setOnInfoWindowClickListener { marker: Marker ->
            val lat = java.lang.Double.toString(marker.position.latitude)
            val lon = java.lang.Double.toString(marker.position.longitude)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=" + lat + "," + lon + "&iwloc=A"))

            startActivity(intent)
        }
    }

    override fun onDestroy() {
        mapViewModel.hideLocationDotsAndDoNotAnimateLine.postValue(true)
        super.onDestroy()
    }

    /**
     * Slider values 0 to 1 map linearly from the timesheet start to its end, and a missing start
     * or end falls back to the current time. Example: start 9:00, end 17:00 and value 0.25 give 2
     * hours of progress, so the label reads 11:00 and only locations before 11:00 stay active.
     */
    fun setupSlider(geofenceIntention: UserGeofenceIntention) {
        val timesheet = mapViewModel.timesheet ?: return
        val timelineStart = timesheet.start ?: Date()
        val timelineEnd = timesheet.end ?: Date()

        val timelineDuration = timelineEnd.time - timelineStart.time
        binding.mapTimesheetSlider.setLabelFormatter { value ->

            val sliderTimelineProgress = (timelineDuration * value).toLong()
            val sliderDate = Date(timelineStart.time + sliderTimelineProgress)

            // At the end position the previous filter is left as it is; animationStopped clears it
            // to null.
            if (value < 1) {
                mapViewModel.activeSliderLocations =
                    geofenceIntention.collapsedUserLocations.filter {
                        it.mainLocation.mTime.before(sliderDate)
                    }
            }

            // The label formatter also refreshes the map, so the map updates whenever a label is
            // produced during a drag.
            updateMapUi()

            return@setLabelFormatter sliderDate.getHourMinuteString()
        }

        // On release the replay starts from the slider's current value; with no map yet, nothing
        // happens.
        binding.mapTimesheetSlider.addOnSliderTouchListener(onStop = { slider ->
            val map = map ?: return@addOnSliderTouchListener
            lifecycleScope.launch {
                mapViewModel.replayTimeline()
                animatePolyLine(map, geofenceIntention, slider.value)
            }
        })
    }

    // Forwards the slider's start and stop touch events to optional callbacks.
    private fun Slider.addOnSliderTouchListener(
        onStart: ((slider: Slider) -> Unit)? = null,
        onStop: ((slider: Slider) -> Unit)? = null
    ) {
        addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                onStart?.invoke(slider)
            }

            override fun onStopTrackingTouch(slider: Slider) {
                onStop?.invoke(slider)
            }
        })
    }

    // While the timeline replays, moves the slider to the drawn point and shows its marker.
    override fun drawPoint(
        index: Int,
        locationCluster: LocationCluster,
        map: GoogleMap,
        geofenceIntention: UserGeofenceIntention
    ) {
        super.drawPoint(index, locationCluster, map, geofenceIntention)

        // The replay position uses the first and last location times, not the timesheet bounds.
        // Example: first 8:00, last 12:00 and a point at 10:00 give 0.5.
        val timelineStart = mapViewModel.locations.first().mainLocation.mTime
        val timelineEnd = mapViewModel.locations.last().mainLocation.mTime
        val timelineDuration = timelineEnd.time - timelineStart.time

        // Only a replay moves the slider and opens info windows; plain drawing leaves both alone.
        if (mapViewModel.timelineIsReplaying.value!!) {
            val timelineProgress = locationCluster.mainLocation.mTime.time - timelineStart.time
            val sliderValue = timelineProgress.toFloat() / timelineDuration

            // With zero duration (a single time), the slider is not moved, since the division
            // gives no usable value.
            if (timelineDuration > 0) binding.mapTimesheetSlider.value = sliderValue

            // The lookup is wrapped in tryOptional, and a null result skips opening the info
            // window.
            tryOptional { markers[index] }?.showInfoWindow()
        }
    }

    // Have this happen in addition to super implementation
    override fun animationStopped() {
        super.animationStopped()

        // After a replay the slider returns to the end, the time filter is cleared and all info
        // windows close.
        binding.mapTimesheetSlider.value = 1f
        mapViewModel.activeSliderLocations = null
        markers.forEach { it.hideInfoWindow() }
    }
}
