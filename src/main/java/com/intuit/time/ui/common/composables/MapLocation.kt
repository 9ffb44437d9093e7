package com.intuit.time.ui.common.composables

import com.google.android.gms.maps.model.LatLng

/**
 * label and radius are optional; null means none was given.
 */
data class MapLocation(
    val position: LatLng,
    val label: String? = null,
    val radius: Double? = null
)
