/*
 * Shows the logged-in user's latest location on a map and, when one exists, the first geofence of
 * interest with a job pin and a radius circle. The camera starts on that geofence, or on the last
 * user location if there is no geofence, and animates to the intention's bounds once the map has
 * loaded. The user's marker icon is a marker view rendered to a bitmap descriptor and kept in
 * remembered state. A one-time effect on the IO dispatcher reads the cached profile image, puts a
 * circular thumbnail into that view and renders it again, so the marker changes when the photo
 * arrives.
 */
package com.brivador.android.rtb.modules.maps

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.LocalFragmentComposition
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.jobcode.JobcodeDetailsFragment
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.location.UserMarkerView
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.toBitmapDescriptor
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun UserAndJobcodeMap(
    modifier: Modifier = Modifier,
    userGeofenceIntention: UserGeofenceIntention,
) {
    val coroutineScope = rememberCoroutineScope()

    // Only the first interested geofence is drawn; with an empty list this is null and only the
    // user marker appears.
    val geofence = userGeofenceIntention.interestedGeofences.firstOrNull()
    val context = LocalContext.current
    // The initializer runs once; userLocations must be non-empty here, since last() throws on an
    // empty list.
    val cameraPositionState = rememberCameraPositionState {
        position =
            CameraPosition.fromLatLngZoom(geofence?.latLng() ?: userGeofenceIntention.userLocations.last().toLatLng(), 15f)
    }

    // Stays null until the view callback or the image load sets it, so the user marker first uses
    // the default icon.
    var userIconState = remember { mutableStateOf<BitmapDescriptor?>(null) }
    val loggedInUser = UserService.getLoggedInUser()
    // The view is rebuilt on each recomposition, but the remembered callback keeps one lambda
    // instance for as long as userIconState is the same.
    val userMarkerView = UserMarkerView(
        root = LocalFragmentComposition.current.view as ViewGroup,
        text = loggedInUser?.initials,
        // Refreshes the user marker icon whenever the marker view is rendered
        remember(userIconState) { { view: View -> userIconState.value = view.toBitmapDescriptor() } },
    )
    // The position argument only seeds the first composition; later moves come from the block
    // below.
    val markerState = rememberMarkerState(
        position = userGeofenceIntention.userLocations.last().toLatLng(),
    )

    // Runs on every recomposition; if lastUserLocation() is null, the marker keeps its previous
    // position.
    userGeofenceIntention.lastUserLocation()?.let { latLng ->
        markerState.position = latLng
    }


    // A constant key makes this run once while the composable stays in composition.
    LaunchedEffect(null) {
        withContext(Dispatchers.IO) {
            // With no logged-in user the key is null; a null byte array in the callback leaves the
            // icon unchanged.
            CacheEngine.shared.read(
                CacheType.USERIMAGE,
                loggedInUser?.let {
                    ProfileImageService.getProfileImageUrl(it)
                }
            ) { array ->
                array?.let {
                    // extractThumbnail scales and centre-crops the decoded image to 300 by 300
                    // before it is clipped to a circle.
                    val bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeByteArray(it, 0, it.size), 300, 300)
                    val drawable = BitmapDrawable(
                        BrivaDorMobile.getContext().resources,
                        UIHelper.clipImageToCircle(bitmap)
                    )
                    // If the view has no image with this id, the drawable is skipped but the view
                    // is still rendered below.
                    userMarkerView.findViewById<ImageView>(com.intuit.time.R.id.userIconImageView)
                        ?.setImageDrawable(drawable)

                    // The Marker below reads this state, so setting it is what redraws the map
                    // marker with the photo.
                    userIconState.value = userMarkerView.toBitmapDescriptor()
                }
            }
        }
    }

    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        properties = MapProperties().copy(mapStyleOptions = UIHelperKt.getMapStyleOptions()),
        onMapClick = {
            coroutineScope.launch(Dispatchers.IO) {
                JobcodeDetailsFragment.trackJobcodeDetailsInteractionEvent("read_only_jobcode_view_tap_map")
            }
        },
        onMapLoaded = {
            coroutineScope.launch {
                // newLatLngBounds needs the map's size, so it runs only after load; the padding is
                // 20% of screen width, so a 1080 px screen gives 216 px.
                cameraPositionState.animate(
                    update = CameraUpdateFactory.newLatLngBounds(
                        userGeofenceIntention.latLngBounds(),
                        (context.resources.displayMetrics.widthPixels * 0.2).toInt()
                    ),
                    durationMs = 1000
                )
            }
        }
    ) {
        geofence?.let { geofence ->
            val markerPosition = LatLng(geofence.geofenceLocation.latitude, geofence.geofenceLocation.longitude)
            // The job pin drawable is converted to a bitmap for the icon, and the location's label
            // becomes the marker title.
            Marker(
                state = MarkerState(position = markerPosition),
                icon = BitmapDescriptorFactory.fromBitmap(
                    UIHelper.getBitmapFromLayerDrawable(
                        ContextCompat.getDrawable(
                            context,
                            com.brivador.android.hammerhead.R.drawable.ic_job_pin
                        )
                    )
                ),
                title = geofence.geofenceLocation.label
            )
            // A null radius falls back to 0.0, which draws no visible circle; the fill is the
            // stroke colour at 25% alpha.
            Circle(
                center = LatLng(geofence.geofenceLocation.latitude, geofence.geofenceLocation.longitude),
                radius = geofence.radius()?.toDouble() ?: 0.0,
                strokeColor = AppColors.statusInfo.color(),
                strokeWidth = 4F,
                fillColor = AppColors.statusInfo.color().copy(alpha = 0.25f),
                clickable = false,
            )
        }

        // This sits outside the geofence block, so the user marker is drawn even without a
        // geofence.
        Marker(
            state = markerState,
            icon = userIconState.value,
        )
    }
}
