/*
 * Stores crews as groups of user ids and performs crew-wide timesheet actions.
 * saveLastUsedCrewInformation reuses the newest crew that contains the given users and refreshes
 * its timestamps. If no such crew exists, makeNewCrew inserts a new crew and its member rows.
 * clockOutUsers and validateCrewTimesheets go through each user's active timesheet. Both return a
 * SparseArray of per-user error messages keyed by user id. Users with no active timesheet are
 * skipped and get no entry.
 */
package com.brivador.android.rtb.modules.crew

import android.util.SparseArray
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import kotlinx.datetime.Clock

object CrewService {
    /**
     * The result is the id of the reused or new crew, or null if loading, saving or creating it
     * failed.
     */
    fun saveLastUsedCrewInformation(userIds: List<Int>): Int? {
        return TimeDatabase.crewMemberDao
            .getPreviouslyUsedCrewId(userIds)
            ?.let {
                // The return statements inside this let leave the whole function. A missing crew
                // or a failed save therefore returns null and never falls through to makeNewCrew.
                val dbCrew = TimeDatabase.crewDao.findById(it)

                if (dbCrew == null) {
                    TLog.crit("Could not find a crew with ID $it!")
                    return null
                }

                val now = Clock.System.now()
                // Updating mTime moves this crew to the front of the newest-first ordering used by
                // the crew queries.
                dbCrew.mTime = now
                dbCrew.crewName = now
                try {
                    TimeDatabase.crewDao.save(dbCrew)
                } catch (e: Exception) {
                    TLog.error(e)
                    return null
                }

                dbCrew.id
            } ?: run {
            // The run block is reached only when no existing crew matched, because the let block
            // otherwise always yields a non-null id.
            makeNewCrew(userIds)
        }
    }

    /**
     * Creates a crew row with all three timestamps set to the same instant, adds one member row
     * per user id and returns the crew id. Any Throwable is logged and turned into null.
     */
    private fun makeNewCrew(crewMemberIdsToMake: List<Int>): Int? {
        val now = Clock.System.now()

        return try {
            // The crew and member inserts share one transaction, so if a member insert throws, the
            // crew insert is rolled back as well.
            TimeDatabase.runInTransaction {
                val dbCrew = DbCrew(
                    crewName = now,
                    mTime = now,
                    cTime = now,
                )

                TimeDatabase.crewDao.save(dbCrew)

                // Each member row takes dbCrew.id as read after the save above. An empty id list
                // produces a crew with no members.
                val dbCrewMembers = crewMemberIdsToMake.map {
                    DbCrewMember(
                        crewId = dbCrew.id,
                        userId = it,
                        mTime = now,
                    )
                }

                TimeDatabase.crewMemberDao.save(dbCrewMembers)

                dbCrew.id
            }
        } catch (e: Throwable) {
            WLog.error(e)
            null
        }
    }

    /**
     * Clocks out each user's active timesheet with endTool set to "crew". Exceptions other than
     * the two caught types propagate to the caller.
     */
    fun clockOutUsers(userIds: List<Int>): SparseArray<String> {
        val errorMessages = SparseArray<String>()
        // A clock-out counts as successful only when saveRegularTimesheet returns a value greater
        // than 0. Users with no active timesheet count as failures but receive no message.
        val numClockedOut = userIds.count { userId ->
            BrivaDorTimesheet.getActiveTimesheet(userId)?.let activeTimesheet@ { activeTimesheet ->
                val didSucceed = try {
                    activeTimesheet.endTool = "crew"
                    activeTimesheet.save()

                    BrivaDorTimesheet.saveRegularTimesheet(
                        activeTimesheet.localId,
                        userId,
                        activeTimesheet.jobcodeId,
                        activeTimesheet.start,
                        DateTimeHelper.getInstance().dateObjectFromISO8601(null),
                        activeTimesheet.localCustomFieldsFromBrivaDorIds,
                        activeTimesheet.notes,
                        Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT,
                        activeTimesheet.mTime
                    ) > 0
                } catch (e: TimesheetInvalidException) {
                    TLog.error("Problem saving timesheet: ${e.message}")
                    errorMessages.put(userId, e.message)

                    false
                } catch (e: BrivaDorTimesheetException) {
                    TLog.error("Problem saving timesheet: ${e.message}")
                    false
                }

                // Only TimesheetInvalidException supplies its own message. A
                // BrivaDorTimesheetException or a result of 0 or less gets the generic
                // unknown-error text.
                if (!didSucceed && errorMessages[userId] == null) {
                    val notSuccessfulMessage = BrivaDorMobile.getContext().getString(R.string.unknown_error_occured)
                    errorMessages.put(userId, notSuccessfulMessage)
                }

                didSucceed
            } ?: false
        }

        // Key 0 carries the success count as a string. For example, with three users where one has
        // no active timesheet and one throws TimesheetInvalidException, the result maps 0 to "1"
        // and the failing user to that exception's message.
        errorMessages.append(0, numClockedOut.toString())
        return errorMessages
    }

    /**
     * Checks each active timesheet with checkCrewInformation and writes no changes. An empty
     * result means every user with an active timesheet passed the check.
     */
    fun validateCrewTimesheets(users: Array<Int>): SparseArray<String> {
        val errorMessages = SparseArray<String>()

        users.forEach { userId ->
            BrivaDorTimesheet.getActiveTimesheet(userId)?.let { timesheet ->
                var validateSuccessful = false
                try {
                    validateSuccessful = BrivaDorTimesheet.checkCrewInformation(
                        timesheet.localId,
                        userId,
                        timesheet.jobcodeId,
                        timesheet.type,
                        timesheet.start,
                        DateTimeHelper.getInstance().dateObjectFromISO8601(null),
                        timesheet.date,
                        timesheet.localCustomFieldsFromBrivaDorIds,
                        timesheet.notes
                    )
                } catch (e: TimesheetInvalidException) {
                    TLog.error("Problem checking timesheet: ${e.message}")
                    errorMessages.put(userId, e.message)
                } catch (e: BrivaDorTimesheetException) {
                    TLog.error("Problem checking timesheet: ${e.message}")
                }

                // A BrivaDorTimesheetException leaves this false, so that user gets the generic
                // message.
                if (!validateSuccessful) {
                    if (errorMessages[userId] == null) {
                        val notSuccessfulMessage = BrivaDorMobile.getContext().getString(R.string.unknown_error_occured)
                        errorMessages.put(userId, notSuccessfulMessage)
                    }
                }
            }
        }

        return errorMessages
    }

}
