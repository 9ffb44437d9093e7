/*
 * Holds optional timesheet and geolocation id lists, both null by default.
 */
package com.brivador.android.rtb.modules.flags

data class LinkedFlagObjects(
    val timesheets: List<Int>? = null,
    val geolocations: List<Long>? = null,
)
