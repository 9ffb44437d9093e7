/*
 * Pairs a jobcode with its optional job location for a pending clock-in on arrival.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.BrivaDorLocation

data class PendingArrivalData(
    val jobLocation: BrivaDorLocation?,
    val jobcode: BrivaDorJobcode
)
