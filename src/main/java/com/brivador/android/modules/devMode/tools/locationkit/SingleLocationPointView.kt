/*
 * Renders a scrollable debug screen for one location fix: a map with a marker at the point, then
 * cards for position, technical data and metadata, then a blank bottom item. The coordinate and
 * LatLng overloads wrap their input into a LocationPointDetails and delegate to the main
 * composable, which gives each section its own LazyColumn item. Each section reads only the
 * LocationPointDetails it is given and formats numbers with the device default locale. Optional
 * fields such as accuracy, altitude, speed, bearing, provider and session id add a row only when
 * they are non-null. Every label and value pair is drawn by DetailRow, and the DMS line comes from
 * convertToDMS.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.brivador.android.hammerhead.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Custom Compose component for displaying a single static location point
 * with comprehensive location details and metadata
 *
 * @param locationDetails The location point details to display
 * @param isLive Whether this is a live location update
 * @param modifier Modifier for the component
 */
@Composable
fun SingleLocationPointView(
    locationDetails: LocationPointDetails,
    isLive: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Built once per composition from the details and passed to the map, which uses it for both
    // the camera target and the markers.
    val locationPoint = LatLng(locationDetails.latitude, locationDetails.longitude)

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            // The fixed 300dp height gives the map a bounded size. MapSection fills its parent,
            // and a LazyColumn item alone would not give it a finite height to fill.
            Box(modifier = Modifier.height(300.dp)) {
                MapSection(
                    locationPoint = locationPoint,
                    isLive = isLive
                )
            }
        }

        item {
            LocationDetailsSection(
                locationDetails = locationDetails,
                isLive = isLive
            )
        }

        item {
            TechnicalDetailsSection(
                locationDetails = locationDetails
            )
        }

        item {
            MetadataSection(
                locationDetails = locationDetails
            )
        }

        // Trailing blank item so the last card can scroll up clear of the bottom edge.
        item {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Convenience overload for creating LocationPointDetails from coordinates
 */
@Composable
fun SingleLocationPointView(
    latitude: Double,
    longitude: Double,
    isLive: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Only the coordinates and isFromCache are set here; every other field takes the constructor's
    // default. With isFromCache false, the header shows the live or single-point title rather than
    // the cached one.
    val locationDetails = LocationPointDetails(
        latitude = latitude,
        longitude = longitude,
        isFromCache = false
    )
    SingleLocationPointView(
        locationDetails = locationDetails,
        isLive = isLive,
        modifier = modifier
    )
}

/**
 * Convenience overload taking a LatLng
 */
@Composable
fun SingleLocationPointView(
    locationPoint: LatLng,
    isLive: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Unpacks the LatLng into the coordinate overload, which then builds the LocationPointDetails.
    SingleLocationPointView(
        latitude = locationPoint.latitude,
        longitude = locationPoint.longitude,
        isLive = isLive,
        modifier = modifier
    )
}

@Composable
internal fun MapSection(
    locationPoint: LatLng,
    isLive: Boolean
) {
    // The initializer runs only when the state is first created, at zoom 15. A later change of
    // locationPoint moves the markers but does not recenter the camera.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(locationPoint, 15f)
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Gestures, zoom controls and the compass are enabled, and the my-location button is
        // turned off. The rounded clip matches the cards below.
        GoogleMap(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(12.dp)),
            cameraPositionState = cameraPositionState,
            uiSettings = MapUiSettings(
                zoomControlsEnabled = true,
                scrollGesturesEnabled = true,
                zoomGesturesEnabled = true,
                compassEnabled = true,
                myLocationButtonEnabled = false
            )
        ) {
            // Main location marker
            val title = if (isLive) stringResource(R.string.location_kit_debug_live_location_title) 
                       else stringResource(R.string.location_kit_debug_single_point_location_marker_title)
            // The main marker's title depends only on isLive. Cached points get the same non-live
            // title here; the cached wording appears only in the details header.
            Marker(
                state = MarkerState(position = locationPoint),
                title = title
            )

            // Live indicator marker
            if (isLive) {
                // In live mode a second, 70% opaque marker is placed at the same position. It
                // carries the live snippet and an empty title.
                Marker(
                    state = MarkerState(position = locationPoint),
                    title = "",
                    snippet = stringResource(R.string.location_kit_debug_live_point_snippet),
                    alpha = 0.7f
                )
            }
        }
    }
}

/**
 * Header card showing the point's kind, its coordinates to six decimals and, when present, a
 * colour-coded accuracy row. The icon is green in live mode and the theme primary colour
 * otherwise.
 */
@Composable
internal fun LocationDetailsSection(
    locationDetails: LocationPointDetails,
    isLive: Boolean,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_location_marker),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = if (isLive) Color.Green else MaterialTheme.colorScheme.primary
                )

                Spacer(modifier = Modifier.size(8.dp))

                // The cached check runs first, so a cached point shows the cached title even when
                // isLive is true. Only non-cached points choose between the live and single-point
                // titles.
                Text(
                    text = if (locationDetails.isFromCache) stringResource(R.string.location_kit_debug_cached_location_details)
                          else if (isLive) stringResource(R.string.location_kit_debug_live_location_details)
                          else stringResource(R.string.location_kit_debug_single_point_details),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Location details
            val latitudeFormatted = String.format(Locale.getDefault(), "%.6f°", locationDetails.latitude)
            val longitudeFormatted = String.format(Locale.getDefault(), "%.6f°", locationDetails.longitude)
            
            DetailRow(
                label = stringResource(R.string.location_kit_debug_latitude),
                value = latitudeFormatted
            )

            DetailRow(
                label = stringResource(R.string.location_kit_debug_longitude),
                value = longitudeFormatted
            )

            // Accuracy with color indicator
            locationDetails.accuracy?.let { accuracy ->
                val accuracyFormatted = String.format(Locale.getDefault(), "±%.1f meters", accuracy)
                // Both bounds are inclusive. Accuracy 5.0 is green, 12.3 shows "±12.3 meters" in
                // orange, and anything above 20 is red.
                DetailRow(
                    label = stringResource(R.string.location_kit_debug_accuracy),
                    value = accuracyFormatted,
                    valueColor = when {
                        accuracy <= 5f -> Color.Green
                        accuracy <= 20f -> Color(0xFFFF9800)
                        else -> Color.Red
                    }
                )
            }
        }
    }
}

/**
 * Card of optional fix data; each row appears only when its field is non-null. If all four are
 * null, the card holds just its title.
 */
@Composable
internal fun TechnicalDetailsSection(
    locationDetails: LocationPointDetails,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(R.string.location_kit_debug_technical_details),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Altitude
            locationDetails.altitude?.let { altitude ->
                val altitudeFormatted = String.format(Locale.getDefault(), "%.1f meters", altitude)
                DetailRow(
                    label = stringResource(R.string.location_kit_debug_altitude),
                    value = altitudeFormatted
                )
            }

            // Speed
            locationDetails.speed?.let { speed ->
                val kmhSpeed = speed * 3.6f
                // Speed is taken as metres per second, and the factor 3.6 converts it to km/h. For
                // example, 5 m/s shows "18.0 km/h (5.00 m/s)".
                val speedFormatted = String.format(Locale.getDefault(), "%.1f km/h (%.2f m/s)", kmhSpeed, speed)
                DetailRow(
                    label = stringResource(R.string.location_kit_debug_speed),
                    value = speedFormatted
                )
            }

            // Bearing
            locationDetails.bearing?.let { bearing ->
                val direction = when {
                    // Splits the circle into eight 45° sectors centred on the compass points; a
                    // value exactly on a boundary goes to the next sector clockwise. For example,
                    // 22.5 gives NE and 350 gives N. Negative values match the first test and give
                    // N, and NaN fails every test and falls to else.
                    bearing < 22.5 || bearing >= 337.5 -> "N"
                    bearing < 67.5 -> "NE"
                    bearing < 112.5 -> "E"
                    bearing < 157.5 -> "SE"
                    bearing < 202.5 -> "S"
                    bearing < 247.5 -> "SW"
                    bearing < 292.5 -> "W"
                    bearing < 337.5 -> "NW"
                    else -> "N"
                }
                // Shows the raw bearing to one decimal next to its sector letter, e.g. "90.0°
                // (E)".
                val bearingFormatted = String.format(Locale.getDefault(), "%.1f° (%s)", bearing, direction)
                DetailRow(
                    label = stringResource(R.string.location_kit_debug_bearing),
                    value = bearingFormatted
                )
            }

            // Provider
            locationDetails.provider?.let { provider ->
                DetailRow(
                    label = stringResource(R.string.location_kit_debug_provider),
                    value = provider
                )
            }
        }
    }
}

/**
 * Card of record metadata: the formatted timestamp, the optional session id, the cached or fresh
 * source label, and the position again in decimal and DMS notation.
 */
@Composable
internal fun MetadataSection(
    locationDetails: LocationPointDetails,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(R.string.location_kit_debug_metadata),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Timestamp
            val dateFormatter = SimpleDateFormat("MMM dd, yyyy 'at' HH:mm:ss", Locale.getDefault())
            // The timestamp is passed to Date as epoch milliseconds. The pattern gives an
            // abbreviated month, day and year, the literal word "at", and a 24-hour time. A new
            // formatter is created on every recomposition.
            val formattedDate = dateFormatter.format(Date(locationDetails.timestamp))
            DetailRow(
                label = stringResource(R.string.location_kit_debug_timestamp),
                value = formattedDate
            )

            // Session ID
            locationDetails.sessionId?.let { sessionId ->
                DetailRow(
                    label = stringResource(R.string.location_kit_debug_session_id),
                    value = sessionId
                )
            }

            // Source type
            val sourceType = if (locationDetails.isFromCache) stringResource(R.string.location_kit_debug_cached_source) 
                           else stringResource(R.string.location_kit_debug_fresh_source)
            // The source label follows isFromCache alone, the same flag that picks the cached
            // header title.
            DetailRow(
                label = stringResource(R.string.location_kit_debug_source_type),
                value = sourceType
            )

            // Coordinate formats for reference
            Text(
                text = stringResource(R.string.location_kit_debug_coordinate_formats),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
            )

            // Both coordinates are shown to six decimals on one line, in the same precision as the
            // separate latitude and longitude rows.
            val decimalDegrees = String.format(Locale.getDefault(), "%.6f, %.6f", 
                locationDetails.latitude, 
                locationDetails.longitude)
            DetailRow(
                label = "Decimal Degrees",
                value = decimalDegrees,
                isSmallText = true
            )

            // The flag picks the hemisphere letters: true gives N or S for the latitude, false
            // gives E or W for the longitude.
            val dmsLat = convertToDMS(locationDetails.latitude, true)
            val dmsLng = convertToDMS(locationDetails.longitude, false)
            val dmsFormatted = "$dmsLat, $dmsLng"

            DetailRow(
                label = "DMS Format",
                value = dmsFormatted,
                isSmallText = true
            )
        }
    }
}

/**
 * One label and value line. Both texts take weight 1f, so each gets half the row width and wraps
 * within it. isSmallText switches both texts to bodySmall, and valueColor affects only the value.
 */
@Composable
private fun DetailRow(
    label: String,
    value: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
    isSmallText: Boolean = false,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            style = if (isSmallText) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f)
        )

        Text(
            text = value,
            style = if (isSmallText) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium,
            color = valueColor,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Converts signed decimal degrees to degrees, minutes and seconds. The sign is dropped, and it
 * only selects the hemisphere letter. For example, 12.345 as latitude gives 12 degrees; 0.345 × 60
 * = 20.7 gives 20 minutes; 0.7 × 60 = 42 gives "12°20'42.00\"N".
 */
private fun convertToDMS(decimal: Double, isLatitude: Boolean): String {
    val absDecimal = kotlin.math.abs(decimal)
    // toInt truncates toward zero, and since the value is already non-negative, this is the
    // whole-degree floor.
    val degrees = absDecimal.toInt()
    val minutes = ((absDecimal - degrees) * 60).toInt()
    // Seconds keep their fractional part; they are rounded to two decimals only when formatted.
    val seconds = ((absDecimal - degrees) * 60 - minutes) * 60

    val direction = if (isLatitude) {
        // Zero counts as north, and for longitude as east.
        if (decimal >= 0) "N" else "S"
    } else {
        if (decimal >= 0) "E" else "W"
    }

    return String.format(Locale.getDefault(), "%d°%d'%.2f\"%s", degrees, minutes, seconds, direction)
}
