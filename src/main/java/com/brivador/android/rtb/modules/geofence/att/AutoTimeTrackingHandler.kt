/*
 * Base for geofence time-tracking handlers: it reads the user's active timesheet and on-the-clock
 * flag when constructed, and each subclass acts on them when handle receives geofence transitions.
 */
package com.brivador.android.rtb.modules.geofence.att

import android.location.Location
import com.google.android.gms.location.Geofence
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.utils.helpers.BrivaDorDataHelper

abstract class AutoTimeTrackingHandler(loggedInUserId: Int, dataHelper: BrivaDorDataHelper) {
    /**
     * Read once at construction and never refreshed, so clock changes after the handler is built
     * are not seen here.
     */
    val activeTimesheet: BrivaDorTimesheet? = BrivaDorTimesheet.getActiveTimesheet(loggedInUserId)
    val isUserOnTheClock: Boolean = dataHelper.isUserOnTheClock

    abstract fun handle(triggeringGeofences: List<Geofence>, triggeringLocation: Location?, geofenceTransition: Int)
}
