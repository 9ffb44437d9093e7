package com.intuit.time.ui.common.composables

import com.google.android.gms.maps.model.LatLng

/**
 * label, radius and zoom are optional; null means none was given.
 */
data class MapLocation(
    val position: LatLng,
    val label: String? = null,
    val radius: Double? = null,
    val zoom: Double? = null
)
