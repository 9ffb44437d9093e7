/*
 * Shows LocationMap with fixed sample data: a 360 by 200 dp area padded by 16 dp, holding one
 * titled marker location with a 100.0 meter radius.
 */
package com.intuit.time.ui.common.composables

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng

/**
 * The lambda takes no inputs, so each run draws the same map.
 */
internal val locationMapPreview: @Composable () -> Unit =
	{
		LocationMap(
			modifier =
				Modifier
					.width(360.dp)
					.height(200.dp)
					.padding(16.dp),
			markerLocation = MapLocation(
				location = LatLng(
					/* latitude = */ 37.7858,
					/* longitude = */ -122.4064
				),
				title = "Customer Location",
				radiusMeters = 100.0,
			),
		)
	}
