/*
 * Shows a map screen for a user trying to clock in away from a job geofence, and lets them cancel,
 * arm clock-in on arrival, or clock in now with a required note. The companion fields
 * geofenceIntention and clockinTimesheet are set by the caller before the fragment is built; map
 * setup, the buttons, polling and onActivityResult all read them, and polling rewrites the
 * intention's user locations. onCreateView draws the map and starts location tracking; onResume
 * and a successful tracking connection start a poll that re-queues itself every 10 s on
 * currentLocationHandler, and onPause clears that handler and shuts the engine down. Clock in now
 * opens a note modal, and its note comes back through onActivityResult, which does the clock-in. A
 * poll that finds the user inside a geofence disables both buttons and clocks in automatically 500
 * ms later.
 */
package com.brivador.android.rtb.modules.location

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.tryOptional
import com.belreNia.locationprovider.LocationEngines.TimeBasedLocationEngine
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentLocationNotOnJobsiteBottomSheetBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.flags.BrivaDorFlag
import com.brivador.android.rtb.modules.flags.BrivaDorFlagMapping
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.notes.AddNoteModalFragment
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.trackTime.TrackTimeClockInEvent
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.extensions.setAppropriateTheme
import com.brivador.android.utils.extensions.toBitmapDescriptor
import com.brivador.android.utils.extensions.zoomToUserGeofence
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toGeolocation

import java.util.Date

class LocationNotOnJobsiteFragment: BrivaDorFragment(), AnalyticsTracking {

    companion object {
        /**
         * Static, so it outlives any single fragment instance; if it is null when the view is
         * created, setupMapView returns early, so no map is drawn and tracking is not started
         * there.
         */
        var geofenceIntention: UserGeofenceIntention? = null
        /**
         * Static timesheet the user wants to start: its start drives the future-time check and the
         * button label, its jobcodeId supplies the jobcode, and onActivityResult does nothing
         * without it.
         */
        var clockinTimesheet: BrivaDorTimesheet? = null
    }

    lateinit var binding: FragmentLocationNotOnJobsiteBottomSheetBinding
    lateinit var contentView: View
    /**
     * Set only inside the getMapAsync callback, so it stays null until the map is ready;
     * initUserMarker and the poll's zoom skip their work until then.
     */
    var map: GoogleMap? = null
    /**
     * Created by initUserMarker and moved by each poll; it stays null until addMarker returns.
     */
    var userMarker: Marker? = null
    var userMarkerView: UserMarkerView? = null
    override val analyticsScopeArea: String = "geofence"
    override val analyticsScreenName: String = "geofence_clock_in_exception"
    val analyticsContext: LocationNotOnJobsiteFragment = this
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment; every
     * poll and the delayed auto clock-in run there, so onPause can drop all of them with
     * removeCallbacksAndMessages(null).
     */
    val currentLocationHandler = Handler()
    /**
     * A single stored instance, so removeCallbacks can find the queued poll and drop it before a
     * new one is posted.
     */
    private val pollRunnable = Runnable { pullPointEvery10Seconds() }

    /**
     * The binding must be inflated before the setup calls, because each of them reads binding;
     * setupMapView also starts location tracking.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLocationNotOnJobsiteBottomSheetBinding.inflate(inflater, container, false)
        contentView = binding.root
        setupMapView()
        setupImage()
        setupButtons()
        AnalyticsEngine.shared.trackScreen(analyticsContext, AnalyticsLabel.GEOFENCECLOCKINEXCEPTION)
        return binding.root
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        val activity = activity ?: return
        // Hides the activity toolbar on every redraw, leaving the sheet's own close button as the
        // way out.
        activity.findViewById<View>(com.intuit.time.R.id.toolbar).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh poll; because the poll removes any queued pollRunnable before
        // posting its own, at most one follow-up stays queued.
        pullPointEvery10Seconds()
    }

    override fun onPause() {
        super.onPause()
        val context = context ?: return
        // This also cancels a pending 500 ms auto clock-in, so leaving the screen right after
        // arrival stops that clock-in.
        currentLocationHandler.removeCallbacksAndMessages(null)
        if (LocationDelegateManager.isGatheringLocations()) {
            LocationDelegateManager.shutDownLocationEngine(LocationConfigurationService.getNotOnJobSiteLocationConfig(context))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the note modal is handled. A missing note extra, a missing
        // clockinTimesheet or no logged-in user returns silently, and the user is not clocked in.
        if (requestCode == Flags.FLAG_NOTE_MODAL_NEW_NOTE && resultCode == Activity.RESULT_OK) {
            TLog.info("note entered, attempting to clockin")
            val note = data?.getStringExtra("note") ?: return
            val timesheet = clockinTimesheet ?: return
            val user = UserService.getLoggedInUser() ?: return
            val geofenceIntention = geofenceIntention
            // Polling keeps this list to the single newest fix, so lastOrNull is the current
            // position; it is null when there is no intention or no fix yet.
            val clockinLocation = geofenceIntention?.userLocations?.lastOrNull()
            AnalyticsEngine.shared.trackDataEvent(
                analyticsContext,
                AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKEDINWITHNOTE,
                "note_length",
                note.length.toString()
            )

            // The jobcode comes from the static timesheet's jobcodeId; the result is nullable and
            // is passed to clockIn as is.
            val jobcode = tryOptional{ BrivaDorJobcode(BrivaDorMobile.getContext(), clockinTimesheet?.jobcodeId) }
            val localCustomFields = timesheet.getLocalCustomFieldsFromBrivaDorIds()
            // An empty collection of custom fields becomes null, so clockIn only ever gets null or
            // a non-empty collection.
            val customFields =
                if (localCustomFields.isNullOrEmpty()) {
                    null
                } else {
                    localCustomFields
                }
            // Uses the timesheet's planned start, which the clock in now check has already kept
            // from being in the future; if start can't be read, the current time is used.
            val clockInDate = tryOptional { timesheet.start } ?: Date()

            val context: Context = getContext() ?: return
            // A user already on the clock is clocked out first. If that clock-out fails, only a
            // message is built, and the clock-in below is still attempted.
            if (BrivaDorTimesheet.isUserOnTheClock(user.id) && !BrivaDorTimesheet.clockOutUser(user.id, Date(), null, null)) {
                //an error occurred with clocking out
                TSToast.makeText(
                    context,
                    context.getString(R.string.location_not_on_jobsite_cant_clockout),
                    Toast.LENGTH_LONG
                )
            }

            // Actually clock in now
            try {
                // The Boolean result chooses between finishing the screen and only logging; the
                // geofence tool constant and the last argument, true, mark this as a geofence
                // exception clock-in.
                if (TimesheetService.clockIn(
                        UserService.getLoggedInUserId(),
                        jobcode,
                        clockInDate,
                        note,
                        customFields,
                        TimesheetTool.GEOFENCE_FLAG_AUTOCLOCKIN,
                        clockinLocation,
                        true
                    )
                ) {
                    // Create flag and note for the clock-in outside the jobsite
                    if (FlagsService.isMobileFlagCalculationEnabled()) {
                        // The flag attaches to whichever timesheet is active after the clock-in;
                        // createFlagForUserNote does nothing if that timesheet or the location is
                        // null.
                        createFlagForUserNote(
                            note,
                            BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId()),
                            clockinLocation
                        )
                        WLog.info("Flag and note created for current timesheet")
                    }

                    // Distance is measured to the last interested geofence's location. For
                    // example, a fix 250 m from that pin is sent as "250.0"; if either side is
                    // missing, distance is null and is sent as the string "null".
                    val jobLocation = LocationNotOnJobsiteFragment.geofenceIntention
                        ?.interestedGeofences
                        ?.lastOrNull()
                        ?.geofenceLocation
                        ?.toAndroidLocation()
                    val distance = if (jobLocation == null) {
                        WLog.warn("Could not get distance of a null job")
                        null
                    } else {
                        clockinLocation?.toLocation()?.distanceTo(jobLocation)
                    }
                    EventBusUtils.postSticky(TrackTimeClockInEvent())
                    AnalyticsEngine.shared.trackDataEvent(
                        analyticsScopeArea,
                        label = AnalyticsLabel.GEOFENCE_CLOCKINDISTANCEFROMGEOFENCE,
                        properties = mapOf("geofence_distance" to distance.toString())
                    )
                    //finish the activity (revert to user's new clocked-in status)
                    activity?.finish()
                    WLog.info("Finishing LocationNotOnJobsiteFragment, user was put on the clock")
                } else {
                    // On a false result the activity stays open, so the user is still on this
                    // screen.
                    WLog.error("finishing LocationNotOnJobsiteFragment, user was not put on the clock")
                }
            } catch (e: TimesheetInvalidException) {
                WLog.error("Error trying to clock in: ${e.message}")
                // The error dialog shows the exception's title and message, and closing it
                // finishes the activity; with no activity attached, no dialog is shown.
                activity?.let { activity ->
                    AlertDialogHelper().createAlertDialogWithDismissAction(
                        context,
                        e.title,
                        e.message
                    ) { _, _ ->
                        WLog.debug("Error dialog closed. Finishing LocationNotOnJobsiteFragment.")
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Looks up the cached profile photo by the logged-in user's image URL; null bytes leave the
     * default marker. Decoding runs on the cache callback's thread, while cropping, circle
     * clipping and setting the image run on the UI thread. If userMarkerView has not been created
     * yet, the photo is dropped, because nothing retries.
     */
    fun setupImage() {
        CacheEngine.shared.read(
            CacheType.USERIMAGE,
            UserService.getLoggedInUser()?.let { ProfileImageService.getProfileImageUrl(it) }
        ) { bytes ->
            if (bytes == null) {
                return@read
            }
            val userProfileImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            activity?.runOnUiThread {
                // ThumbnailUtils.extractThumbnail scales and centre-crops to a 300x300 square
                // before the circle clip.
                val thumbnail = ThumbnailUtils.extractThumbnail(userProfileImage, 300, 300)
                val bitmapDrawable = BitmapDrawable(
                    BrivaDorMobile.getContext().resources,
                    UIHelper.clipImageToCircle(thumbnail)
                )
                val image = userMarkerView?.findViewById<ImageView>(com.intuit.time.R.id.userIconImageView)
                image?.setImageDrawable(bitmapDrawable)
            }
        }
    }

    fun setupButtons() {
        // Resolved once here and captured by the clock-in-on-arrive listener.
        val jobcode = tryOptional { BrivaDorJobcode(BrivaDorMobile.getContext(), clockinTimesheet?.jobcodeId) }

        binding.notOnJobsiteClose.setOnClickListener {
            WLog.info("Back button pressed, not clocking user in")
            AnalyticsEngine.shared.trackButtonTap(
                analyticsContext,
                AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CANCEL,
                "cancel_modal_button"
            )
            // Cancel goes through the activity's back handling; no clock-in or arrival setting
            // happens.
            activity?.onBackPressed()
        }

        binding.clockInOnArrive.setOnClickListener {
            WLog.info("Clockin on arrive pressed, setting clockin on arrive pref and turning on location gathering")
            // Tracking and polling stop before arrival is armed, so this screen's own poll can't
            // auto clock in as well.
            LocationDelegateManager.stopLocationTracking()
            currentLocationHandler.removeCallbacksAndMessages(null)
            val context = context ?: BrivaDorMobile.getContext()
            // Without location permission, a dialog asks for it; if it is granted, callOnClick
            // replays this listener from the top, which now takes the else branch.
            if (!LocationPermissionService.locationIsGranted(context, false)) {
                alertDialogHelper.createAlertDialogWithAction(
                    context,
                    getString(R.string.not_on_jobsite_clock_in_on_arrive_permission_required),
                    getString(R.string.not_on_jobsite_clock_in_on_arrive_permission),
                    getString(R.string.ok_capitalized)
                ) { dialog, _ ->
                    LocationPermissionService.requestLocationPermission(activity, false) {
                        if (it) {
                            binding.clockInOnArrive.callOnClick()
                        }
                    }
                }
            } else {
                // Records the jobcode with PendingArrival for clock-in on arrival, then closes the
                // screen.
                PendingArrival.toggleClockinOnArrive(jobcode)
                AnalyticsEngine.shared.trackButtonTap(
                    analyticsContext,
                    AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKINONARRIVAL,
                    "clock_in_on_arrival_button"
                )
                activity?.finish()
            }
        }

        binding.clockInNow.setOnClickListener {
            WLog.info("Clockin now pressed")

            // Blocks only when start is strictly after now; a null timesheet or start passes. For
            // example, start 9:15 and now 9:00 gives isClockInTimeValid false, and the dialog
            // shows "9:15 AM".
            if (clockinTimesheet?.start?.let { !isClockInTimeValid(it) } == true) {
                WLog.info("User is not at jobsite location and tried to clock in with a future time. Not allowing future clock-in.")

                val alertDialog = AlertDialogHelper().apply {
                    createAlertDialog(
                        getString(R.string.not_on_jobsite_future_clock_in_error_title),
                        getString(
                            R.string.not_on_jobsite_future_clock_in_error_message,
                            DateTimeHelper.getInstance().stringFromDate(clockinTimesheet?.start, "K:mm a")
                        ),
                        getString(R.string.not_on_jobsite_future_clock_in_error_positive_button_label),
                        this@LocationNotOnJobsiteFragment.context
                    )
                }

                // The positive button's listener is replaced after the dialog is created, so
                // tapping it finishes the whole activity.
                alertDialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    activity?.finish()
                }

                return@setOnClickListener
            }

            AnalyticsEngine.shared.trackButtonTap(
                analyticsContext,
                AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKINNOW,
                "clock_in_now_button"
            )
            // This fragment is passed to the note modal, and the note it returns is handled in
            // onActivityResult.
            AddNoteModalFragment.show(
                this,
                buttonText = getString(R.string.fragment_add_notes_modal_clock_in),
                hintText = getString(R.string.fragment_add_notes_modal_hint),
                screenTitle = getString(R.string.fragment_add_notes_modal_title)
            )
        }

        // Any timesheet with a start relabels the clock in now button as a continue action.
        clockinTimesheet?.start?.also {
            binding.clockInNow.text = getString(R.string.not_on_jobsite_clock_in_continue)
        }

        // The description string is filled with the lowercase jobcode label, and the title with
        // the user's first name, or an empty string when there is no user.
        binding.notOnJobsiteSubtext.text = (String.format(
                getString(R.string.not_on_jobsite_description),
                JobcodeService.getJobcodeLabel(lower = true)
            ))

        binding.notOnJobsiteDescription.text = (String.format(
                getString(R.string.not_on_jobsite_title),
                UserService.getLoggedInUser()?.firstName ?: ""
            )
        )
    }

    private fun isClockInTimeValid(start: Date): Boolean {
        val now = Date()
        // Date equality compares milliseconds, so only a start earlier than or at the same
        // millisecond as now counts as valid.
        return start.before(now) || start == now
    }

    fun setupMapView() {
        binding.notOnJobsiteMap.apply {
            // A return inside inline apply exits setupMapView itself, so setupLocationTracking at
            // the end is skipped as well; polling then starts only from onResume.
            val geofenceIntention = geofenceIntention ?: return
            activity ?: return
            // The MapView gets only these two manual lifecycle calls, made once when the view is
            // created.
            this.onCreate(null)
            this.onResume()
            getMapAsync { mapInstance ->
                if (!isAdded) {
                    return@getMapAsync
                }
                map = mapInstance
                mapInstance.setAppropriateTheme()
                geofenceIntention.interestedGeofences.forEach {
                    val marker = LatLng(
                        it.geofenceLocation.latitude,
                        it.geofenceLocation.longitude
                    )
                    val icon = MarkerOptions()
                        .position(marker)
                        .title(it.geofenceLocation.label)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                UIHelper.getBitmapFromLayerDrawable(
                                    this@LocationNotOnJobsiteFragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_job_pin) }
                                )
                            )
                        )
                    mapInstance.addMarker(icon)

                    // Geofences without a radius get a 100 m circle, drawn in metres around the
                    // pin.
                    val radius = it.radius() ?: 100f
                    var circleOptions = CircleOptions()
                    circleOptions.center(marker)
                    circleOptions.radius(radius.toDouble())
                    this@LocationNotOnJobsiteFragment.context?.let {context ->
                        circleOptions.strokeColor(ContextCompat.getColor(context, com.intuit.time.R.color.intuitQuickBooksGreen))
                        circleOptions.fillColor(ContextCompat.getColor(context, R.color.lightGreenTransparent))
                    }
                    circleOptions.strokeWidth(4f)
                    mapInstance.addCircle(circleOptions)
                }
                initUserMarker()
                // Posting the zoom runs it after the markers are added and the current layout
                // pass.
                post {
                    mapInstance.zoomToUserGeofence(geofenceIntention)
                }
            }
        }
        setupLocationTracking()
    }

    private fun setupLocationTracking() {
        // Tracking starts only if the app context is an Application; otherwise nothing is started
        // here.
        val applicationContext = BrivaDorMobile.getContext() as? Application

        applicationContext?.let {
            // An engine that isn't running is started with the not-on-jobsite config and a 10000
            // ms time-based engine, and the first poll waits for a successful connection; a
            // running engine is polled at once.
            if (!LocationDelegateManager.isGatheringLocations()) {
                LocationDelegateManager.startLocationTracking(
                    application = it,
                    locationConfig = LocationConfigurationService.getNotOnJobSiteLocationConfig(it),
                    onConnected = { success ->
                        if (success) {
                            pullPointEvery10Seconds()
                        }
                    },
                    locationEngine = TimeBasedLocationEngine(10000L)
                )
            } else {
                pullPointEvery10Seconds()
            }
        }
    }

    private fun initUserMarker() {
        // A marker is placed only when the map, the intention and at least one user location are
        // all present.
        val map = map ?: return
        val geofenceIntention = geofenceIntention ?: return
        val userLocations = geofenceIntention.userLocations ?: return
        val lastuserLocation = userLocations.lastOrNull() ?: return
        // The fragment's layout root, found through the activity, is the parent that
        // UserMarkerView is built in.
        val rootView = activity?.findViewById<View>(R.id.locoationNoOnJobsiteLayout) as ViewGroup

        // The callback re-renders userMarker's icon from the view; it has no effect while
        // userMarker is still null.
        userMarkerView = UserMarkerView(
            rootView,
            UserService.getLoggedInUser()?.initials,
            { markerView -> userMarker?.setIcon(markerView.toBitmapDescriptor()) }
        )

        userMarker = map.addMarker(
            MarkerOptions()
                .position(
                    LatLng(lastuserLocation.latitude, lastuserLocation.longitude)
                )
                .apply {
                    userMarkerView?.let {
                        icon(it.toBitmapDescriptor())
                    }
                    // Anchoring at 0.5, 0.5 centres the icon on the user's position rather than
                    // pinning its bottom edge.
                    anchor(0.5f, 0.5f)
                }
        )
    }

    /**
     * Asks once for the current location and, whatever the result, queues itself again 10000 ms
     * later; the location callback may arrive after the re-queue.
     */
    private fun pullPointEvery10Seconds(): Unit = with(binding) {
        val mapView = notOnJobsiteMap
        val jobcode = tryOptional { BrivaDorJobcode(BrivaDorMobile.getContext(), clockinTimesheet?.jobcodeId) }

        LocationDelegateManager.getCurrentLocation(LocationTrackerSource.LOCATION_NEARBY_CLOCK_IN) { location ->
            location?.let {
                // Replaces the list with only the newest fix; initUserMarker and onActivityResult
                // read its last element.
                LocationNotOnJobsiteFragment.geofenceIntention?.userLocations?.clear()
                LocationNotOnJobsiteFragment.geofenceIntention?.userLocations?.add(it.toGeolocation())
                userMarker?.position = LatLng(it.latitude, it.longitude)

                LocationNotOnJobsiteFragment.geofenceIntention?.let { userGeofenceIntention ->
                    mapView.post {
                        map?.zoomToUserGeofence(userGeofenceIntention)
                    }
                }

                // On arrival the screen turns green, both buttons get empty listeners, tracking
                // stops, and an automatic clock-in is queued.
                if (LocationNotOnJobsiteFragment.geofenceIntention?.isUserInAGeofence() == true) {
                    context?.let {
                        clockInOnArrive.setBackgroundColor(ContextCompat.getColor(it, R.color.green))
                    }
                    clockInOnArrive.text = getString(R.string.youve_arrive_string)
                    clockInNow.setOnClickListener {
                        // Disable user's continue clock in if they have arrived on site.
                    }
                    clockInOnArrive.setOnClickListener {
                        // Disable auto clock in button if user has arrived on the jobsite.
                    }

                    LocationDelegateManager.stopLocationTracking()
                    // Queued on currentLocationHandler, so onPause within 500 ms cancels it. It
                    // clocks in at the current time with an empty note, no custom fields and this
                    // fix; an invalid timesheet is only logged, and the screen closes either way.
                    currentLocationHandler.postDelayed(
                        {
                            try {
                                TimesheetService.clockIn(
                                    userId = UserService.getLoggedInUserId(),
                                    tsjobcode = jobcode,
                                    date = Date(),
                                    notes = "",
                                    customFields = null,
                                    timesheetTool = TimesheetTool.GEOFENCE_FLAG_AUTOCLOCKIN,
                                    location = it.toGeolocation()
                                )
                            } catch (e: TimesheetInvalidException) {
                                WLog.error("Error trying to clock in: ${e.message}")
                            }
                            activity?.onBackPressed()
                        },
                        500
                    )
                }
            }
        }

        // Drops any queued poll before posting, so repeated calls leave exactly one pending.
        currentLocationHandler.removeCallbacks(pollRunnable)
        currentLocationHandler.postDelayed(pollRunnable, 10000L)
    }

    /**
     * Does nothing without a context, timesheet or location. The flag is saved first so it has a
     * localId; it is then mapped to the timesheet and to the geolocation row, and finally the note
     * is saved and mapped to the flag.
     */
    @Throws(BrivaDorObjectException::class)
    private fun createFlagForUserNote(userNote: String?, timesheet: BrivaDorTimesheet?, location: BrivaDorGeolocation?) {
        val context = context ?: return

        if (timesheet == null) {
            return
        }
        if (location == null) {
            return
        }
        val flag = BrivaDorFlag(context).apply {
            userId = UserService.getLoggedInUserId()
            // Typed as a left-geofence flag for the logged-in user.
            flagType = FlagType.LEFT_GEOFENCE.value
        }
        flag.save()
        //map the new flag to the geofence's timesheet and location
        BrivaDorFlagMapping(context, timesheet, flag)
            .save()
        BrivaDorFlagMapping(context, "geolocations", location.localId, flag)
            .save()
        //and create a note for the user's note, mapped to the flag
        val flagNote = BrivaDorNote(context).apply {
            userId = UserService.getLoggedInUserId()
            note = userNote
            active = true
            // A new note gets the same current time for both its modified and created timestamps.
            mTime = Date()
            cTime = Date()
        }
        flagNote.save()
        BrivaDorNote.addNoteMapping("flags", flag.localId, flagNote.localId)
    }

}
