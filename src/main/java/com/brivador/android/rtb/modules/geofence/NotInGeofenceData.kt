/*
 * Pairs a user's geofence intention with the jobcode it applies to, for handling a not-in-geofence
 * case.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.UserGeofenceIntention

data class NotInGeofenceData(
    val userGeofenceIntention: UserGeofenceIntention,
    val jobcode: BrivaDorJobcode
)
