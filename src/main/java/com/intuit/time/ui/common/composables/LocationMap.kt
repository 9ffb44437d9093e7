/*
 * Shows a small Google map centred on a MapLocation, with one round marker that shows the first
 * letter of the label. LocationMap sets the starting camera and turns off panning and zooming,
 * then places CustomMapMarker inside the map content. A tap on the map and a tap on the marker
 * both call the same onMapClick callback; a marker tap passes the marker's own coordinates.
 */
package com.intuit.time.ui.common.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.intuit.qbdsandroid.compose.QBDSBody04Demi
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color

@Composable
fun LocationMap(
    modifier: Modifier = Modifier,
    mapLocation: MapLocation,
    onMapClick: (LatLng) -> Unit = {}
) {
    // The initializer runs only when this state is first created, so a later mapLocation does not
    // move the camera. Without a zoom of its own, 15 frames a few streets around the point.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(mapLocation.position, mapLocation.zoom?.toFloat() ?: 15f)
    }
    // With scrolling and zooming off, the view stays framed on the point, but map taps still reach
    // onMapClick.
    val uiSettings = MapUiSettings(
        scrollGesturesEnabled = false,
        zoomGesturesEnabled = false,
    )
    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        uiSettings = uiSettings,
        onMapClick = { latLng -> onMapClick(latLng) }
    ) {
        // A null label becomes an empty string, which the marker shows as a blank initial. The
        // position is passed twice: once to place the marker, and once as a copy for the click
        // callback.
        CustomMapMarker(
            mapLocation.label ?: "",
            mapLocation.position,
            LatLng(mapLocation.position.latitude, mapLocation.position.longitude),
            onMapClick = onMapClick
        )
    }
}

@Composable
private fun CustomMapMarker(
    name: String,
    location: LatLng,
    latLng: LatLng,
    onMapClick: (LatLng) -> Unit
) {
    // This state is remembered with no key, so the marker keeps its first position even if a later
    // location is passed in.
    val markerState = remember { MarkerState(position = location) }
    // The marker image is drawn again only when the name key changes. The 0.5/0.5 anchor puts the
    // centre of the circle on the point. Returning true from onClick consumes the tap.
    MarkerComposable(
        keys = arrayOf(name),
        state = markerState,
        anchor = Offset(0.5f, 0.5f),
        onClick = {
            onMapClick(latLng)
            true
        }
    ) {
        // There are three nested circles: a 44dp translucent halo, a 28dp ring, and a 24dp filled
        // dot. The ring is (28 - 24) / 2 = 2dp wide, and the halo reaches 8dp past it.
        Box(
            modifier = Modifier
                .width(44.dp)
                .height(44.dp)
                .background(
                    color = color(AppColors.statusInfo).copy(alpha = 0.25f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(28.dp)
                    .height(28.dp)
                    .background(color = color(AppColors.backgroundPrimary), shape = CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .background(color = color(QbdsColor.dataPrimary100), shape = CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = (name.ifBlank { " " }).take(1).uppercase(),
                        style = QBDSBody04Demi.with(AppColors.textInverse)
                    )
                }
            }
        }
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
private fun LocationMapPreview_StandardView() {
    // The preview draws a 128dp square map, and its marker shows "M".
    AppSurface { LocationMap(modifier = Modifier.size(128.dp), mapLocation = MapLocation(label = "Main Office", position = com.google.android.gms.maps.model.LatLng(47.6062, -122.3321))) }
}
