package com.brivador.android.rtb.modules.geofence.att

import android.content.Context
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationDao

/**
 * This Class contains the helper utility functions related to auto time tracking logic.
 */
object AttUtils {

    /**
     * Get all active jobcodes for a location.
     * NOTE: jobcodes that fail to load are skipped
     *
     * @param context - used to load the jobcodes
     * @param locationId - the id of the location to get jobcodes for
     * @return mutableList of jobcode ids
     */
    fun getAllActiveJobIdsForLocation(context: Context, locationId: Int): MutableList<Int> {
        // The assigned ids can include jobcodes whose geofencing is off; only enabled ones are
        // returned.
        val localJobcodeIds = LocationDao.getAssignedLocalJobcodeIdsForLocation(locationId)
        val activeJobIds = mutableListOf<Int>()
        localJobcodeIds.forEach { jobId ->
            val isEnabled: Boolean? = tryOptional {
                BrivaDorJobcode(context, jobId).geofenceConfig.enabled == true
            }
            // Only an explicit true passes. The returned list keeps the DAO's order and is empty
            // when nothing qualifies.
            if (isEnabled == true) activeJobIds.add(jobId)
        }
        return activeJobIds
    }
}
