/*
 * Draws a timesheet's location trail on a Google map: geofence pins and circles, a polyline
 * through the location clusters, a marker per cluster and a marker for the user's latest position.
 * setupMapView attaches LiveData observers to the view model, starts the MapView, and once the map
 * is ready stores it and runs setupMap for the first full draw. After that the observers drive
 * redraws: dataUpdated triggers updateMapUi, a replay start wipes the map and redraws it with the
 * line animated, and the Good state zooms back to the geofences. onResume loads data and, for the
 * signed-in user's active timesheet, listens for local broadcasts that reload it. The markers
 * list, polyLine and userMarker persist between redraws, so existing markers are reused by
 * position rather than drawn twice.
 */
package com.brivador.android.rtb.modules.location.map

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.location.LocationCluster
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.location.UserMarkerView
import com.brivador.android.rtb.modules.location.map.viewModels.MapCardState
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.toLatLong
import com.brivador.android.utils.extensions.setAppropriateTheme
import com.brivador.android.utils.extensions.toBitmap
import com.brivador.android.utils.extensions.toBitmapDescriptor
import com.brivador.android.utils.extensions.toDp
import com.brivador.android.utils.extensions.zoomToUserGeofence
import com.brivador.android.utils.helpers.UIHelper
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.roundToInt

abstract class BaseMapFragment : BrivaDorFragment() {
    /**
     * mapView, contentView and mapViewModel are lateinit, so a subclass must assign them before
     * onResume or setupMapView runs; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapView: MapView
    lateinit var contentView: ViewGroup
    lateinit var mapViewModel: TimesheetMapViewModelV2

    /**
     * Null until getMapAsync delivers the map; the draw paths return early or skip the polyline
     * while it is null.
     */
    var map: GoogleMap? = null
    var polyLine: Polyline? = null
    var userMarker: Marker? = null
    var userMarkerView: UserMarkerView? = null
    /**
     * Holds only the per-cluster point markers drawn by drawPoint, not the geofence pins or the
     * user marker, and is matched by exact LatLng to avoid drawing duplicates.
     */
    var markers: MutableList<Marker> = mutableListOf()
    /**
     * geofenceMarker and geofenceCircle hold the overlays drawn last; the private lists below hold
     * every geofence overlay so that a redraw can remove them all.
     */
    var geofenceMarker: Marker? = null
    var geofenceCircle: Circle? = null
    private val geofenceMarkers: MutableList<Marker> = mutableListOf()
    private val geofenceCircles: MutableList<Circle> = mutableListOf()

    /**
     * Loading starts on every resume, and the receiver is rebuilt each time so onPause can
     * unregister the same instance.
     */
    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            mapViewModel.loadData()
        }

        // Both actions lead to a reload on the view model, which reports the change back through
        // dataUpdated and so to updateMapUi.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "location_gathered" || intent?.action == "regular_sync_complete") {
                    lifecycleScope.launch {
                        mapViewModel.reloadData()
                    }
                }
            }
        }

        val backgroundLocationIntentFilter = IntentFilter().apply {
            addAction("location_gathered")
            addAction("regular_sync_complete")
        }

        // Live reloads are registered only for an active timesheet that belongs to the signed-in
        // user; a null timesheet or a different user gets no receiver.
        if (mapViewModel.timesheet?.active == true && mapViewModel.timesheet?.userId?.toInt() == UserService.getLoggedInUserId()) {
            activity?.let {
                LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver as BroadcastReceiver, backgroundLocationIntentFilter)
            }
        }
    }

    /**
     * Unregisters through the same LocalBroadcastManager and clears the reference, so the next
     * onResume starts with a fresh receiver.
     */
    override fun onPause() {
        super.onPause()

        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver as BroadcastReceiver)
            broadcastReceiver = null
        }
    }

    /**
     * Observers go first so no LiveData value set while the map loads is missed; they use
     * viewLifecycleOwner, so this must run after the fragment's view exists.
     */
    fun setupMapView() {
        setupObservers()
        // The MapView is driven by hand with a null saved state and resumed at once so it renders
        // and can hand over its GoogleMap.
        mapView.onCreate(null)
        mapView.onResume()
        mapView.getMapAsync { googleMap ->
            map = googleMap
            setupMap(googleMap, mapViewModel.userGeofenceIntention)
        }
    }

    fun setupObservers() {
        // A null image is skipped; otherwise the circular image goes into the marker view, and the
        // view is rendered into a new icon because a marker only shows a bitmap snapshot of it.
        mapViewModel.userImage.observe(viewLifecycleOwner) { image ->
            if (image == null) {
                return@observe
            }
            userMarkerView?.findViewById<ImageView>(com.intuit.time.R.id.userIconImageView)?.setImageDrawable(setupProfileImage(image))
            userMarkerView?.let { userMarker?.setIcon(it.toBitmapDescriptor()) }
        }

        // On a replay start without a slider range, every overlay is cleared and setupMap redraws
        // from scratch with the animated line; with a slider range active, a replay start does
        // nothing.
        mapViewModel.timelineIsReplaying.observe(viewLifecycleOwner) { isReplaying ->
            if (isReplaying) {
                if (mapViewModel.activeSliderLocations == null) {
                    for (marker in markers) {
                        marker.remove()
                    }
                    markers.clear()
                    map?.let { googleMap ->
                        googleMap.clear()
                        userMarkerView?.destroy()
                        userMarkerView = null
                        userMarker = null
                        setupMap(googleMap, mapViewModel.userGeofenceIntention)
                        animationStarted()
                    }
                }
            } else {
                animationStopped()
            }
        }

        mapViewModel.dataUpdated.observe(viewLifecycleOwner) { updated ->
            if (updated) {
                updateMapUi()
            }
        }

        // Only the Good state acts: the camera returns to the geofences and any open marker info
        // windows close.
        mapViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                MapCardState.Good -> {
                    map?.zoomToUserGeofence(mapViewModel.userGeofenceIntention)
                    for (marker in markers) {
                        marker.hideInfoWindow()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Does the first full draw: it turns off the map UI controls, then creates the green 13-width
     * polyline and draws the geofences, user marker and line. The work runs in lifecycleScope
     * because the draw methods are suspend functions.
     */
    open fun setupMap(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        // Skipped when the fragment is detached, since resources and getString below need an
        // attached fragment.
        if (!isAdded) return
        lifecycleScope.launch {
            map.uiSettings.isCompassEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false
            map.uiSettings.isMapToolbarEnabled = false

            // Creating the polyline here means later setPolyLine calls only swap its points and do
            // not build the blue fallback line.
            val options = PolylineOptions()
            options.width(13f)
            options.color(resources.getColor(com.intuit.time.R.color.intuitQuickBooksGreen))
            polyLine = map.addPolyline(options)
            map.setAppropriateTheme()
            map.zoomToUserGeofence(geofenceIntention)
            drawGeofences(map, geofenceIntention)
            drawCurrentLocation(map, geofenceIntention)

            // A true flag draws the whole line at once; false or unset animates it point by point.
            if (mapViewModel.hideLocationDotsAndDoNotAnimateLine.value == true) {
                drawPolyLineNoAnimation(map, geofenceIntention)
            } else {
                animatePolyLine(map, geofenceIntention)
            }
        }
    }

    fun setupProfileImage(bitmap: Bitmap): BitmapDrawable {
        // extractThumbnail centre-crops to 300x300 before the circular clip, so non-square photos
        // keep their middle.
        var profile = ThumbnailUtils.extractThumbnail(bitmap, 300, 300)
        profile = UIHelper.clipImageToCircle(profile)
        return BitmapDrawable(BrivaDorMobile.getContext().resources, profile)
    }

    /**
     * Redraws in place and keeps existing overlays: geofences are rebuilt, the line gets new
     * points, markers are reconciled and the user marker is redrawn. It does nothing until the map
     * is ready.
     */
    open fun updateMapUi() {
        lifecycleScope.launch {
            val googleMap = map ?: return@launch
            googleMap.zoomToUserGeofence(mapViewModel.userGeofenceIntention)
            drawGeofences(googleMap, mapViewModel.userGeofenceIntention)
            drawPolyLineNoAnimation(googleMap, mapViewModel.userGeofenceIntention)
            drawPoints(googleMap, mapViewModel.userGeofenceIntention)
            drawCurrentLocation(googleMap, mapViewModel.userGeofenceIntention)
        }
    }

    fun drawGeofences(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        // Removes the previously drawn geofence overlays before drawing again.
        geofenceCircle?.remove()
        geofenceMarker?.remove()
        // The lists, not the single fields, make sure that every geofence from the previous draw
        // is removed.
        geofenceCircles.forEach { it.remove() }
        geofenceCircles.clear()
        geofenceMarkers.forEach { it.remove() }
        geofenceMarkers.clear()
        for (geofence in geofenceIntention.interestedGeofences) {
            val center = LatLng(geofence.geofenceLocation.latitude, geofence.geofenceLocation.longitude)
            val markerOptions = MarkerOptions().position(center).title(geofence.geofenceLocation.label)
            markerOptions.icon(
                fromBitmap(
                    UIHelper.getBitmapFromLayerDrawable(context?.let {
                        ContextCompat.getDrawable(it, R.drawable.ic_job_pin)
                    })
                )
            )

            geofenceMarker = map.addMarker(markerOptions)
            geofenceMarker?.let { geofenceMarkers.add(it) }
            // A geofence without a radius gets a 100-metre circle, since CircleOptions takes its
            // radius in metres.
            val radius = geofence.radius() ?: 100f
            val circleOptions = CircleOptions().center(center).radius(radius.toDouble())

            // Without a context, the circle keeps the default stroke and fill colours.
            context?.let {
                circleOptions.strokeColor(ContextCompat.getColor(it, com.intuit.time.R.color.intuitQuickBooksGreen))
                circleOptions.fillColor(ContextCompat.getColor(it, R.color.lightGreenTransparent))
            }
            circleOptions.strokeWidth(4f)

            geofenceCircle = map.addCircle(circleOptions)
            geofenceCircle?.let { geofenceCircles.add(it) }
        }
    }

    /**
     * Grows the line over the locations with a ValueAnimator. Each frame adds an interpolated head
     * point, and each reached location adds its marker; at the end the full line and last marker
     * are drawn and the replay ends.
     */
    open suspend fun animatePolyLine(map: GoogleMap, geofenceIntention: UserGeofenceIntention, fromPercent: Float = 0f) {
        val locations: List<LocationCluster> = mapViewModel.locations
        var index = 0
        // addLocations holds the locations already reached; an empty list returns here without
        // ending the replay.
        val addLocations: MutableList<LocationCluster> = mutableListOf(locations.firstOrNull() ?: return)
        val animatingLocation = addLocations.first().mainLocation.toLocation()
        val points: MutableList<LatLng> = mutableListOf()
        setPolyLine(addLocations.map { it.mainLocation.toLatLng() })
        drawPoint(0, addLocations.first(), map, geofenceIntention)
        val animator = ValueAnimator.ofFloat(fromPercent, 1f)
        animator.interpolator = LinearInterpolator()
        // More than five locations take 4 seconds, and five or fewer take 2 seconds, whatever the
        // distance.
        animator.duration = if (locations.size > 5) 4000 else 2000

        animator.addUpdateListener {
            // The animator keeps running after the fragment leaves its activity, so it cancels
            // itself on the first frame without one.
            if (activity == null) {
                WLog.info("Activity is null, going to bail")
                animator.cancel()
                return@addUpdateListener
            }

            var percentComplete = ((it.animatedValue as? Float) ?: 0f)
            if (percentComplete >= 1f) {
                setPolyLine(locations.map { loc -> loc.mainLocation.toLatLng() })
                drawPoint(locations.size - 1, locations.last(), map, geofenceIntention)
                mapViewModel.endTimelineReplay()
                return@addUpdateListener
            }

            // Once every segment is drawn, frames do nothing until progress reaches 1 and the
            // final branch above runs.
            if (index >= locations.size - 1) {
                return@addUpdateListener
            }

            // Progress within the current segment, used to interpolate towards the next location
            percentComplete = (percentComplete - ((addLocations.size.toFloat() - 1) / locations.size)) * locations.size
            // Each of the N locations gets 1/N of the run. With 4 locations and one reached,
            // overall progress 0.125 gives (0.125 - 0) * 4 = 0.5, halfway from location 0 to 1,
            // and 0.25 gives 1.0, which reaches location 1. So the line completes at 0.75.
            animatingLocation.latitude = locations[index].mainLocation.latitude + (locations[index + 1].mainLocation.latitude - locations[index].mainLocation.latitude) * percentComplete
            animatingLocation.longitude = locations[index].mainLocation.longitude + (locations[index + 1].mainLocation.longitude - locations[index].mainLocation.longitude) * percentComplete
            points.clear()
            points.addAll(addLocations.map { loc -> loc.mainLocation.toLatLng() })
            points.add(animatingLocation.toLatLong())
            setPolyLine(points)
            // At most one location is reached per frame; reaching it draws its marker and moves
            // the base of the line forward.
            if (percentComplete >= 1f) {
                index++
                drawPoint(index, locations[index], map, geofenceIntention)
                addLocations.add(locations[index])
            }
        }

        animator.start()
    }

    open suspend fun drawPolyLineNoAnimation(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        // A slider range, when set, takes the place of the full location list.
        val locations = mapViewModel.activeSliderLocations ?: mapViewModel.locations
        setPolyLine(locations.map { it.mainLocation.toLatLng() })
    }

    open suspend fun drawPoints(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        val locations = mapViewModel.activeSliderLocations ?: mapViewModel.locations
        // Markers whose exact position matches no current location are removed; matching ones
        // stay, and drawPoint skips them.
        val removable = markers.filter { marker -> !locations.any { location -> location.mainLocation.toLatLng() == marker.position } }

        for (marker in removable) {
            marker.remove()
        }

        // Each index is passed on unchanged, and drawPoint reads the times at that same index in
        // collapsedUserLocations.
        markers.removeAll(removable)
        locations.forEachIndexed { index, location ->
            drawPoint(index, location, map, geofenceIntention)
        }
    }

    /**
     * Adds a marker for one cluster: a 16px clock-in circle or clock-out square at zIndex 1, or
     * else a 12px dot at zIndex 0. Each shape is orange when flagged and light blue when not.
     */
    open fun drawPoint(index: Int, locationCluster: LocationCluster, map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        val context = activity ?: return
        val location = locationCluster.mainLocation
        val markerExists = markers.any { it.position == location.toLatLng() }
        // A marker is skipped when one already sits at this exact position, or when the index has
        // no matching collapsed location to supply times.
        if (markerExists || index >= geofenceIntention.collapsedUserLocations.size) {
            return
        }

        val options = MarkerOptions()
        options.position(LatLng(location.latitude, location.longitude))
        // Missing sublocation times fall back to the current time.
        val firstTime = geofenceIntention.collapsedUserLocations[index].sublocations.firstOrNull()?.mTime ?: Date()
        val lastTime = geofenceIntention.collapsedUserLocations[index].sublocations.lastOrNull()?.mTime ?: Date()
        // The title is the first time alone when both times format to the same hour-minute string,
        // and otherwise "first - last".
        val timeSuffix = if (lastTime.getHourMinuteString() == firstTime.getHourMinuteString()) { "" } else {" - " + lastTime.getHourMinuteString() }

        options.title(firstTime.getHourMinuteString() + timeSuffix)
        options.snippet(String.format(getString(R.string.location_message_accuracy_meters), location.accuracy.roundToInt()))

        if (mapViewModel.isClockinPoint(locationCluster)) {
            val drawable = ContextCompat.getDrawable(context, if (mapViewModel.pointIsFlagged(locationCluster)) R.drawable.orange_circle_marker else R.drawable.light_blue_circle_marker)
            val bitmap = drawable?.toBitmap() ?: return
            val newBitmap = Bitmap.createScaledBitmap(bitmap, 16f.toDp().toInt(), 16f.toDp().toInt(), false)
            options.icon(fromBitmap(newBitmap))
            options.zIndex(1.0f)
        } else if (mapViewModel.isClockoutPoint(locationCluster)) {
            val drawable = ContextCompat.getDrawable(
                context,
                if (!mapViewModel.pointIsFlagged(locationCluster)) R.drawable.light_blue_squre_marker else R.drawable.orange_square_flag_marker
            )
            val bitmap = drawable?.toBitmap() ?: return
            val newBitmap = Bitmap.createScaledBitmap(bitmap, 16f.toDp().toInt(), 16f.toDp().toInt(), false)
            options.icon(fromBitmap(newBitmap))
            options.zIndex(1.0f)
        } else {
            // When the flag hides location dots, plain points get no marker, but clock-in and
            // clock-out markers are still drawn.
            if (mapViewModel.hideLocationDotsAndDoNotAnimateLine.value == true) {
                return
            }

            val isFlagged = mapViewModel.pointIsFlagged(locationCluster)
            val resource = ContextCompat.getDrawable(context, if (isFlagged) R.drawable.orange_circle_marker else R.drawable.light_blue_circle_marker)?.toBitmap()

            val bitmapResource = resource ?: run {
                WLog.error("Unable to resolve resource when location point is flagged = $isFlagged.")
                return
            }

            val newBitmap = Bitmap.createScaledBitmap(bitmapResource, 12f.toDp().toInt(), 12f.toDp().toInt(), false)
            options.icon(fromBitmap(newBitmap))
            options.zIndex(0.0f)
        }

        // A centre anchor puts the middle of the icon on the coordinate instead of the default
        // bottom centre.
        options.anchor(0.5f, 0.5f)
        val marker = map.addMarker(options)
        if (marker != null) {
            markers.add(marker)
        }
    }

    /**
     * Replaces the user marker at the newest location, using the user's initials and then the
     * profile image if one is loaded.
     */
    open suspend fun drawCurrentLocation(map: GoogleMap, geofenceIntention: UserGeofenceIntention) {
        // Only an explicit inactive timesheet stops the draw; a null timesheet or null active flag
        // carries on.
        if (this.mapViewModel.timesheet?.active == false) {
            return
        }

        // The old marker and view are removed first, so an empty location list leaves no user
        // marker at all.
        userMarker?.remove()
        userMarkerView?.let {
            it.destroy()
            userMarkerView = null
        }

        val most = mapViewModel.locations.lastOrNull() ?: return

        // If the lookup or view creation throws, userMarkerView stays null and the marker is added
        // with the default icon.
        tryOptional {
            val user = TimeDatabase.userDao.findById(mapViewModel.timesheet?.userId ?: 1)
            // The view's callback refreshes the icon only while there are fewer than 10 locations.
            userMarkerView = UserMarkerView(contentView, user?.initials ?: "") {
                if (mapViewModel.locations.size < 10) {
                    userMarker?.setIcon(it.toBitmapDescriptor())
                }
            }
        }

        val options = MarkerOptions()
        options.position(LatLng(most.mainLocation.latitude, most.mainLocation.longitude))
        userMarkerView?.let { options.icon(it.toBitmapDescriptor()) }
        options.anchor(0.5f, 0.5f)
        // zIndex 3 keeps the user marker above the clock markers (1) and plain dots (0).
        options.zIndex(3.0f)
        userMarker = map.addMarker(options)

        // Without a loaded image the marker keeps the initials; the image is prepared the same way
        // as in setupProfileImage.
        val image = mapViewModel.userImage.value ?: return
        val profile = ThumbnailUtils.extractThumbnail(image, 300, 300)
        val roundProfile = UIHelper.clipImageToCircle(profile)
        val profileImage = BitmapDrawable(BrivaDorMobile.getContext().resources, roundProfile)
        userMarkerView?.findViewById<ImageView>(com.intuit.time.R.id.userIconImageView)?.setImageDrawable(profileImage)
        userMarker?.setIcon(userMarkerView?.toBitmapDescriptor())
    }

    fun setPolyLine(locations: List<LatLng>) {
        // An existing polyline only gets its points replaced. Otherwise a blue one at zIndex 2 is
        // created, but only if the map is ready; if not, polyLine stays null.
        polyLine?.let {
            it.points = locations
        } ?: run {
            val options = PolylineOptions()
            options.width(13f)
            options.color(this.resources.getColor(R.color.lightBlue))
            options.addAll(locations)
            options.zIndex(2.0f)

            polyLine = map?.addPolyline(options)
        }
    }

    /**
     * Hooks for subclasses, called when a replay starts after the map is rebuilt and when replay
     * stops; both do nothing here.
     */
    open fun animationStarted() {}
    open fun animationStopped() {}
}
