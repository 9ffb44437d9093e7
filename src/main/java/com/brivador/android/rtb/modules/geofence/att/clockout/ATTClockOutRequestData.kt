package com.brivador.android.rtb.modules.geofence.att.clockout

import java.util.Date

/**
 * Data class for auto clockout request data
 */
data class ATTClockOutRequestData(val jobCodeName: String,
                                  val geofenceLeftTime: Date)
