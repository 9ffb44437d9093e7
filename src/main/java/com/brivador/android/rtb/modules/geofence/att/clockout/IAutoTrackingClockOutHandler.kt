/*
 * Defines the contract for the automatic clock-out component: checking, reading and cancelling
 * pending requests, attempting the clock-out, re-provisioning geofences, handling geofence entry,
 * and looking up the current location in a suspending call.
 */
package com.brivador.android.rtb.modules.geofence.att.clockout

import android.location.Location
import com.google.android.gms.location.Geofence

interface IAutoTrackingClockOutHandler {
    fun hasPendingClockOutRequest(): Boolean
    fun cancelAnyPendingRequests(cancelRequestNotes: String)
    fun getPendingRequestData(): ATTClockOutRequestData?
    fun attemptAutoClockOut(geofenceRequestId: String, geofenceExitTimeStampInMillis: Long, localLocationId: Int)
    fun reprovisionGeofence(triggeringLocation: Location?)
    fun handleGeofenceEnterEvent(triggeringLocation: Location?, geofence: Geofence)
    suspend fun getCurrentLocationPoint(geofenceId: String): Location?
}
