@file:JvmName("TimesheetEdits")

package com.brivador.android.rtb.modules.timesheet

import com.intuit.workforcecommons.logging.WLog
import java.util.Date

/**
 * Saves this timesheet locally as an edit made on the device (it is marked for the next sync up),
 * with [notes] replacing its notes when given.
 *
 * @return true when the timesheet was saved; false when it could not be, or the exception itself
 * when [throwLegacyException] is set
 */
fun BrivaDorTimesheet.saveTimesheetWithEdits(
    notes: String? = null,
    throwLegacyException: Boolean = false
): Boolean {
    // A sync may have given the row its server id and server copy after this object was read.
    TimesheetDao.findById(localId)?.let { brivadorId = it.brivadorId; immutableApiJson = it.immutableApiJson }
    notes?.let { setNotes(it) }
    setIsBeingSavedLocally(true)
    setMTime(Date())
    setSynchronized(false)
    return try {
        save() > 0
    } catch (ex: BrivaDorTimesheetException) {
        if (throwLegacyException) throw ex
        WLog.error("Failed to save edits of timesheet $localId", ex)
        false
    }
}
