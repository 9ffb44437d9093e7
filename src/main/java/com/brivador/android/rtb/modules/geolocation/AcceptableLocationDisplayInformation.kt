/*
 * Bundles a calculated start and end Date with left and right Long window values for each of them.
 */
package com.brivador.android.rtb.modules.geolocation

import java.util.Date

data class AcceptableLocationDisplayInformation(val calculatedStartTime: Date, val calculatedEndTime: Date,
                                                val startTimeWindowRight: Long, val startTimeWindowLeft: Long,
                                                val endTimeWindowRight: Long, val endTimeWindowLeft: Long)
