package com.brivador.android.rtb.modules.geofence.att.clockin

import android.location.Location

import com.brivador.android.rtb.modules.location.BrivaDorLocation

/**
 * The implementation calls these steps in this order: active jobcode lookup, already-on-the-clock
 * check, pending arrival, then auto clock-in, and finally the required-break check when clock-in
 * fails.
 */
interface IAutoTimeTrackingClockInHandler {

    /**
     * Attempts to automatically clock the user into the given location.
     *
     * @param clockInTimeStampInMillis
     * @param brivaDorLocation
     * @return true if clocked in, else false
     */
    fun attemptAutoClockIn(
        clockInTimeStampInMillis: Long,
        brivaDorLocation: BrivaDorLocation
    ): Boolean

    /***
     * This method handles pending clock in scenarios.
     *
     * Before we proceed with any regular geofence clock in, check if there is a pending clock in that needs to be completed.
     *
     * @param brivaDorLocation BrivaDorLocation
     * @param triggeringLocation Location?
     * @return true if a pending arrival was handled, else false
     */
    fun handlePendingArrival(
        brivaDorLocation: BrivaDorLocation,
        triggeringLocation: Location?,
    ): Boolean

    /**
     * Get all of a BrivaDorLocation's active jobcode ids
     *
     * @param locationLocalId The local id of the location
     * @return List of active jobcodes
     */
    fun getAllActiveJobIdsForLocation(locationLocalId: Int): List<Int>

    /**
     * Checks to see if the user is on a required break and, if so, stores the location
     * entered while on the break.
     *
     * @param brivaDorLocation The BrivaDorLocation
     * @return true or false
     */
    fun handleUserOnARequiredBreak(brivaDorLocation: BrivaDorLocation): Boolean

    /**
     * Checks whether the user is already on the clock.
     *
     * @param brivaDorLocation the brivaDor location to check
     * @return true or false
     */
    fun handleUserAlreadyOnTheClock(brivaDorLocation: BrivaDorLocation): Boolean
}
