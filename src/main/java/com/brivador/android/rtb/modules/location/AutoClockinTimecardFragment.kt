/*
 * Shows a map card while a clock-in on arrival is pending, and removes itself when that pending
 * arrival is off or expired. onCreateView builds a UserGeofenceIntention from the pending job's
 * locations, then draws the job geofences and a user marker, loads the profile picture and wires
 * the cancel and directions buttons. Location tracking starts if it is not already running, and
 * the current location is then polled every 10 seconds through currentLocationHandler; each fix
 * replaces the intention's user location and moves the marker. onPause stops polling and clears
 * onAutoClockinFinished, and onResume restarts polling only if it had already started.
 */
package com.brivador.android.rtb.modules.location

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.intuit.workforcecommons.logging.WLog
import com.belreNia.locationprovider.LocationEngines.TimeBasedLocationEngine
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentViewCurrentTimesheetAutoClockinBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.setAppropriateTheme
import com.brivador.android.utils.extensions.toBitmapDescriptor
import com.brivador.android.utils.extensions.zoomToUserGeofence
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toGeolocation

class AutoClockinTimecardFragment: BrivaDorFragment() {

    companion object {
        /**
         * Handler run when the auto clock-in finishes; set by the resumed fragment and reset on pause
         */
        var onAutoClockinFinished: () -> Unit = {}
    }

    /**
     * Null until initUserMarker adds it; each poll moves it, or creates it if it is still null.
     */
    private var userMarker: Marker? = null
    /**
     * Renders the marker icon; its callback re-sets userMarker's icon whenever the view redraws,
     * for example after the profile image arrives.
     */
    private var userMarkerView: UserMarkerView? = null
    /**
     * Kept so that a marker view created after the image loaded still gets the picture.
     */
    private var profileImage: BitmapDrawable? = null
    /**
     * Holds the pending 10-second poll; clearing all of its callbacks is how polling stops.
     */
    private val currentLocationHandler = Handler()
    /**
     * pollingStarted is set by the first poll and pollingPaused by onPause; onResume restarts
     * polling only when both are true, so a fragment whose tracking never began does not start
     * polling on resume.
     */
    private var pollingStarted = false
    private var pollingPaused = false
    /**
     * Null until getMapAsync delivers the map; until then, initUserMarker and the zoom after a
     * location fix do nothing.
     */
    private var map: GoogleMap? = null
    private var clockinJobcode: BrivaDorJobcode? = null
    lateinit var container: ViewGroup
    lateinit var binding: FragmentViewCurrentTimesheetAutoClockinBinding
    lateinit var contentView: MotionLayout
    /**
     * Stays null when there is no pending job, and then setupMapView and polling return early.
     */
    var geofenceIntention: UserGeofenceIntention? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When there is nothing to wait for, the fragment removes itself and returns no view.
        if (!PendingArrival.isClockingInOnArrival || PendingArrival.hasExpired()) {
            // dismiss fragment
            remove()
            return null
        } else {
            WLog.info("showing autoclockin timecard fragment over timecard")

            container?.let {
                this.container = it
                this.container.visibility = View.VISIBLE
            }
            binding = FragmentViewCurrentTimesheetAutoClockinBinding.inflate(inflater, container, false)
            contentView = binding.locoationNoOnJobsiteLayout

            // userLocations starts empty, so there is no user marker until the first fix. Each job
            // location becomes a Geofence that combines the location's and the job's geofence
            // configs, and the list is empty if the job has no locations.
            clockinJobcode = PendingArrival.job
            clockinJobcode?.let { jobcode ->
                val userLocations = mutableListOf<BrivaDorGeolocation>()
                val geofences = JobcodeService.getLocations(jobcode)?.map { location ->
                    Geofence(location, location.geofenceConfig, jobcode.geofenceConfig)
                } ?: listOf()
                geofenceIntention = UserGeofenceIntention(userLocations, geofences)
            }

            setupMapView()
            setupImage()
            setupButtons()

            return contentView
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Hides the activity toolbar while the card covers the timecard; this is skipped when
        // detached.
        activity ?: return
        val toolbar = requireActivity().findViewById<View>(com.intuit.time.R.id.toolbar)
        toolbar.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Installed only while resumed. It plays the motion layout to its end state, then after
        // 2000 ms removes the card and switches to the TrackTime tab, provided the activity is
        // still there.
        onAutoClockinFinished = {

            activity?.runOnUiThread {
                contentView.transitionToEnd()
                val handler = Handler()
                handler.postDelayed({
                    activity?.let { act ->
                        remove()
                        (act as? TSMTabBarController)?.setTab(TabConfiguration.Tabs.TrackTime)
                    }
                }, 2000)
            }
        }
        if (pollingPaused && pollingStarted) {
            pollingPaused = false
            // Drops any stale callbacks before restarting, so only one poll chain runs.
            currentLocationHandler.removeCallbacksAndMessages(null)
            pullPointEvery10Seconds()
        }
        // Checked on every resume because the pending arrival can expire while the fragment is
        // paused.
        if (PendingArrival.hasExpired()) {
            remove()
        }
    }

    override fun onPause() {
        super.onPause()
        currentLocationHandler.removeCallbacksAndMessages(null)
        pollingPaused = true
        // Resetting to a no-op means a clock-in that finishes while paused does not touch this
        // fragment's views.
        onAutoClockinFinished = {}
    }

    private fun setupImage() {
        // The cache key is the logged-in user's profile image URL, or null when no user is logged
        // in; null data leaves the marker without a picture.
        CacheEngine.shared.read(CacheType.USERIMAGE, UserService.getLoggedInUser()?.let {
            ProfileImageService.getProfileImageUrl(
                it
            )
        }) { data ->
            data ?: return@read
            val image = BitmapFactory.decodeByteArray(data, 0, data.count())
            activity?.runOnUiThread {
                // Crops a 300 by 300 centred thumbnail, then clips it to a circle for the marker.
                val smallerProfileBitmap = ThumbnailUtils.extractThumbnail(image, 300, 300)
                profileImage =
                    BitmapDrawable(BrivaDorMobile.getContext().resources, UIHelper.clipImageToCircle(smallerProfileBitmap))
                profileImage?.let {
                    // The marker view may not exist yet; profileImage is kept for initUserMarker.
                    userMarkerView?.setProfileImage(it)
                }
            }
        }
    }

    /**
     * Clears the pending arrival first, then removes this fragment from the parent's child
     * fragment manager with a slide-out animation. It is called on expiry, on cancel, and when the
     * clock-in finishes.
     */
    fun remove() {
        WLog.info("cancelled autoclockin")

        PendingArrival.toggleClockinOnArrive(null)
        parentFragment?.childFragmentManager?.run {
            beginTransaction()?.run {
                setCustomAnimations(R.anim.stay, com.intuit.time.R.anim.anim_slide_out_down)
                remove(this@AutoClockinTimecardFragment)
            }?.commit()
        }
    }

    private fun setupButtons() {
        // Removes the card and then announces the cancellation through the event bus.
        binding.cancelClockin.setOnClickListener {
            remove()
            EventBusUtils.post(AutoClockInCancelledEvent())
        }

        binding.autoClockinJobsiteToArriveAt.text = clockinJobcode?.name ?: ""
        // Opens a directions view intent whose destination is addr1 of the first interested
        // geofence; it does nothing when there are no geofences.
        binding.autoClockinJobsiteToArriveAt.setOnClickListener {
            geofenceIntention?.interestedGeofences?.firstOrNull()?.let { intendedGeofence ->
                val geoCoordinateUri = Uri.parse("http://maps.google.com/maps?daddr=${intendedGeofence.geofenceLocation.addr1}")
                val mapIntent =
                    Intent(Intent.ACTION_VIEW, geoCoordinateUri)
                startActivity(mapIntent)
            }

        }
        binding.autoClockinNotOnJobsiteDescription.text = String.format(getString(R.string.pending_clockin_title),
            JobcodeService.getJobcodeLabel(true)
        )
    }


    private fun setupMapView() {
        val mapView = binding.autoClockinNotOnJobsiteMap
        val userGeofenceIntention = geofenceIntention ?: return
        activity ?: return

        // The MapView lifecycle is driven here by hand, right after inflation.
        mapView.onCreate(null)
        mapView.onResume()
        // isAdded guards against the map arriving after the fragment has been removed.
        mapView.getMapAsync { googleMap ->
            if (isAdded) {
                // keep the map so later location updates can move the marker and zoom
                this.map = googleMap

                googleMap.setAppropriateTheme()

                for (intentionGeofence in userGeofenceIntention.interestedGeofences) {
                    val geofenceLatLng = LatLng(
                        intentionGeofence.geofenceLocation.latitude!!,
                        intentionGeofence.geofenceLocation.longitude!!
                    )
                    MarkerOptions()
                        .position(geofenceLatLng)
                        .title(intentionGeofence.geofenceLocation.label)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                            UIHelper.getBitmapFromLayerDrawable(
                                activity?.let { ActivityCompat.getDrawable(it, R.drawable.ic_job_pin) }
                            )
                        ))
                        .run { googleMap.addMarker(this) }

                    // Defaults to 100 when the geofence has no radius; circle radius is in metres.
                    // Colours are set only while a context is available.
                    val radius = intentionGeofence.radius() ?: 100f
                    CircleOptions()
                        .apply {
                            center(geofenceLatLng)
                            radius(radius.toDouble())
                            context?.let {
                                strokeColor(ContextCompat.getColor(it, com.intuit.time.R.color.intuitQuickBooksGreen))
                                fillColor(
                                    ContextCompat.getColor(it, R.color.lightGreenTransparent)
                                )
                            }

                            strokeWidth(4f)
                        }.run { googleMap.addCircle(this) }
                }

                // Usually returns early at first, since userLocations is empty until a poll adds a
                // fix.
                initUserMarker()

                // Posted so the zoom runs after the current callback, on the view's queue.
                mapView.post {
                    googleMap.zoomToUserGeofence(userGeofenceIntention)
                }
            }
        }

        // Reached only when an intention and an activity exist, so tracking is never started for a
        // card without a job.
        setupLocationTracking()
    }

    private fun initUserMarker() {
        // Needs both the map and at least one user location, and uses the last location.
        val googleMap = map ?: return
        val intentionUserGeolocation = geofenceIntention?.userLocations?.lastOrNull() ?: return
        userMarkerView = UserMarkerView(
            activity?.findViewById<View>(R.id.locoationNoOnJobsiteLayout) as ViewGroup,
            UserService.getLoggedInUser()?.initials
        ) {
            userMarker?.setIcon(it.toBitmapDescriptor())
        }
        profileImage?.let { userMarkerView?.setProfileImage(it) }
        userMarkerView?.toBitmapDescriptor()?.let { descriptor ->
            MarkerOptions()
                .position(
                    LatLng(intentionUserGeolocation.latitude, intentionUserGeolocation.longitude)
                )
                .icon(descriptor)
                .anchor(0.5f, 0.5f)
                .run { userMarker = googleMap.addMarker(this) }
        }
    }

    private fun setupLocationTracking() {
        val app = BrivaDorMobile.getContext() as? Application ?: return
        val job = clockinJobcode ?: return
        // If nothing is gathering locations, tracking starts with the auto clock-in config and a
        // 10000 ms time-based engine, and polling begins only when the start callback reports
        // true. Otherwise polling begins at once.
        if (!LocationDelegateManager.isGatheringLocations()) {
            val config = LocationConfigurationService.getAutoClockInConfig(app, job)
            // collect a location every 10 seconds
            val timedLocationEngine = TimeBasedLocationEngine(10000L)
            LocationDelegateManager.startLocationTracking(app, config, {
                if (it) pullPointEvery10Seconds()
            }, timedLocationEngine)
        } else {
            pullPointEvery10Seconds()
        }
    }

    private fun pullPointEvery10Seconds() {
        // Each call requests one location and reschedules itself 10000 ms later, forming a chain
        // that onPause breaks; with no intention it returns before rescheduling, ending the chain.
        pollingStarted = true
        val mapView = binding.autoClockinNotOnJobsiteMap
        val userGeofenceIntention = geofenceIntention ?: return

        LocationDelegateManager.getCurrentLocation(LocationTrackerSource.LOCATION_NEARBY_CLOCK_IN){
            // Ignores fixes that arrive after the fragment is detached.
            activity ?: return@getCurrentLocation

            // move user marker on map
            it?.let {
                // Keeps userLocations at exactly one entry, the latest fix.
                userGeofenceIntention.userLocations.run {
                    clear()
                    add(it.toGeolocation())
                }

                // Moves the existing marker, or creates it when the map is ready but no marker
                // exists yet.
                userMarker?.let { marker -> marker.position = LatLng(it.latitude, it.longitude) }
                    ?: initUserMarker()

                mapView.post {
                    map?.zoomToUserGeofence(userGeofenceIntention)
                }
            }
        }
        currentLocationHandler.postDelayed({ pullPointEvery10Seconds() }, 10000L)
    }
}
