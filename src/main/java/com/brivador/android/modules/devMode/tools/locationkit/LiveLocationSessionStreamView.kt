/*
 * Shows one location session from LocationKitDebugViewModel on a map. When entered with a
 * sessionId, a launched effect fetches the session details once. It turns the location points, or
 * the lone single point, into a route list and a last location held in remembered state, then
 * animates the shared camera to the newest point. The Scaffold reads that state to show either a
 * not-found message or a map with route, marker and details card, plus any error in a card below.
 * Small private composables render the title, close button, map overlays, details and error text.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import android.location.Location
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.coroutines.cancellation.CancellationException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.hammerhead.R

/**
 * Screen for one session; a non-null startingPoint picks the single-point title and the initial
 * camera target, and onDismiss is only invoked from the close button in the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveLocationSessionStreamView(
    sessionId: String,
    viewModel: LocationKitDebugViewModel,
    startingPoint: LatLng? = null,
    onDismiss: () -> Unit
) {
    // These four values live in plain remember, so they reset when the composable leaves
    // composition and are refilled only by the effect below; userRoute is replaced as a whole
    // list, never appended to.
    var userRoute by remember { mutableStateOf<List<LatLng>>(emptyList()) }
    var lastLocation by remember { mutableStateOf<Location?>(null) }
    // Starts false, so with no startingPoint the not-found message is shown until the fetch
    // finishes and fills userRoute or marks the session active.
    var isSessionActive by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val title = stringResource(id = R.string.location_kit_debug_single_point_location_title)
    val liveTitle = stringResource(id = R.string.location_kit_debug_live_location_title)
    val screenTitle = if (startingPoint != null) title else liveTitle

    // Camera state survives recreation through its Saver; the first position is startingPoint at
    // zoom 15, or a fixed fallback coordinate at zoom 15 when none is given.
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = startingPoint?.let { CameraPosition.fromLatLngZoom(it, 15f) }
                ?: CameraPosition.fromLatLngZoom(LatLng(37.7749, -122.4194), 15f)
        }
    }

    // Load session details
    LaunchedEffect(sessionId) {
        // Runs once per sessionId; a new id cancels this coroutine and starts a fresh load.
        try {
            val sessionInfo = viewModel.getLiveSessionDetails(sessionId)

            // A missing session sets an error, forces the inactive state and returns early, so
            // route and last location keep their previous values.
            if (sessionInfo == null) {
                errorMessage = "Session not found!"
                isSessionActive = false
                return@LaunchedEffect
            }

            // Update UI with session data
            isSessionActive = sessionInfo.isActive

            // Handle location points for line or single point data
            if (sessionInfo.locationPoints.isNotEmpty()) {
                // locationPoints take priority over singlePoint; points are mapped in list order
                // and the last one is treated as the newest, so it feeds both the marker and the
                // details card.
                userRoute = sessionInfo.locationPoints.map {
                    LatLng(it.latitude, it.longitude)
                }
                lastLocation = sessionInfo.locationPoints.last()

                // Update map position for line data
                updateMapPosition(cameraPositionState, sessionInfo.locationPoints.last())
            } else if (sessionInfo.singlePoint != null) {
                // The pair is unpacked positionally: the first value is used as latitude and the
                // second as longitude.
                val (pointLatitude, pointLongitude) = sessionInfo.singlePoint!!
                userRoute = listOf(
                    LatLng(pointLatitude, pointLongitude)
                )
                // A synthetic Location carrying only the coordinates; it has no accuracy, so the
                // card skips that row, and its time stays at the Location default.
                lastLocation = Location("").apply {
                    latitude = pointLatitude
                    longitude = pointLongitude
                }

                // Update map position for single point
                updateMapPosition(cameraPositionState, lastLocation!!)
            }

            // Clear error if session is not active
            if (!isSessionActive) errorMessage = null

        } catch (e: CancellationException) {
            // Rethrown so a cancelled load, for example on a sessionId change, ends quietly
            // instead of being caught by the generic handler below and shown as an error.
            throw e
        } catch (e: Exception) {
            // The raw exception message is shown; an exception without a message yields "Error
            // loading session: null".
            errorMessage = "Error loading session: ${e.message}"
            isSessionActive = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    TopAppBarTitle(screenTitle, userRoute, isSessionActive)
                },
                actions = {
                    DismissAction(onDismiss)
                },
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The not-found view needs all three conditions; an ended session that still has
                // points, for example, falls to the map branch and draws a gray line.
                if (!isSessionActive && startingPoint == null && userRoute.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = stringResource(id = R.string.location_kit_debug_session_not_found),
                                style = AppTypography.body01Regular,
                                color = AppColors.statusNegative.asColor(),
                                textAlign = TextAlign.Center
                            )
                            // Shows at most the first 8 characters of the id; the ellipsis is
                            // appended even when the id is shorter.
                            Text(
                                text = "Session ID: ${sessionId.take(8)}...",
                                style = AppTypography.body03Regular,
                                color = AppColors.textSecondary.asColor(),
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(top = 8.dp)
                            )
                        }
                    }
                } else {
                    // Google Map
                    GoogleMap(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .clip(RoundedCornerShape(15.dp)),
                        cameraPositionState = cameraPositionState,
                        uiSettings = MapUiSettings(
                            compassEnabled = true,
                            myLocationButtonEnabled = true,
                            scrollGesturesEnabledDuringRotateOrZoom = false,
                            zoomControlsEnabled = true,
                        ),
                    ) {
                        // The map overlays are recomposed from the same state, so a new route or a
                        // change in active status redraws the line and marker.
                        MapContent(startingPoint, userRoute, isSessionActive)
                    }

                    // Last location details card
                    lastLocation?.let { location ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            // Only rendered once the effect has set a last location, either from
                            // the final point or from the single point.
                            LastLocationCard(location)
                        }
                    }
                }

                // Error message
                errorMessage?.let { error ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = AppColors.statusNegative.asColor().copy(alpha = 0.1f)
                        )
                    ) {
                        ErrorText(error)
                    }
                }
            }
        }
    )
}

// Helper function to update map position
private suspend fun updateMapPosition(
    cameraPositionState: CameraPositionState,
    location: Location
) {
    // Zooms to 16, one step closer than the initial 15, centred on the given location.
    val newCameraUpdate = CameraUpdateFactory.newLatLngZoom(
        LatLng(location.latitude, location.longitude),
        16f
    )
    // Suspends for the 1000 ms animation, so the loading effect resumes only after the camera move
    // ends or is cancelled.
    cameraPositionState.animate(newCameraUpdate, 1000)
}

/**
 * The second line, with the point count formatted into a string resource, appears only while the
 * session is active.
 */
@Composable
private fun TopAppBarTitle(screenTitle: String, userRoute: List<LatLng>, isSessionActive: Boolean) {
    Column {
        Text(text = screenTitle, style = AppTypography.headline04Demi)
        if (isSessionActive) {
            Text(
                text = stringResource(id = R.string.location_kit_debug_live_session_active_with_locations, userRoute.size.toString()),
                style = AppTypography.body03Regular,
                color = AppColors.textSecondary.asColor()
            )
        }
    }
}

@Composable
private fun DismissAction(onDismiss: () -> Unit) {
    // The close icon has no content description, so the button itself carries no spoken label.
    IconButton(onClick = onDismiss) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }
}

// The route is drawn as a line, and the marker sits on its last point, or on startingPoint
// before any point has arrived.
@Composable
private fun MapContent(startingPoint: LatLng?, userRoute: List<LatLng>, isSessionActive: Boolean) {
    // A line needs at least two points; with one point only the marker is drawn. Active sessions
    // draw blue, inactive ones gray.
    if (userRoute.size > 1) {
        Polyline(points = userRoute, color = if (isSessionActive) Color.Blue else Color.Gray, width = 8f)
    }
    (userRoute.lastOrNull() ?: startingPoint)?.let { point ->
        Marker(
            state = MarkerState(position = point),
            title = if (isSessionActive) stringResource(R.string.location_kit_debug_live_location_title)
                    else stringResource(R.string.location_kit_debug_single_point_location_marker_title),
            snippet = if (isSessionActive) stringResource(R.string.location_kit_debug_live_point_snippet) else null
        )
    }
}

/**
 * The accuracy row is shown only when the Location reports one. The timestamp treats time as epoch
 * milliseconds and prints it with Date's default toString.
 */
@Composable
private fun LastLocationCard(location: Location) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = stringResource(id = R.string.location_kit_debug_live_location_details), style = AppTypography.body01Regular)
        Text(text = stringResource(id = R.string.location_kit_debug_latitude) + ": " + location.latitude, style = AppTypography.body03Regular)
        Text(text = stringResource(id = R.string.location_kit_debug_longitude) + ": " + location.longitude, style = AppTypography.body03Regular)
        if (location.hasAccuracy()) {
            Text(text = stringResource(id = R.string.location_kit_debug_accuracy) + ": " + location.accuracy + " m", style = AppTypography.body03Regular)
        }
        Text(text = stringResource(id = R.string.location_kit_debug_timestamp) + ": " + java.util.Date(location.time), style = AppTypography.body03Regular)
    }
}

/**
 * Used inside the tinted error card; the text repeats the negative status colour at full opacity.
 */
@Composable
private fun ErrorText(error: String) {
    Text(
        text = error,
        modifier = Modifier.padding(12.dp),
        style = AppTypography.body03Regular,
        color = AppColors.statusNegative.asColor()
    )
}
