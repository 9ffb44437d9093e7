package com.brivador.android.rtb.modules.timesheet

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.users.UserService
import java.util.Date

object TimesheetIncompatibilityResolutionService {
    /**
     * Big iterative process to find incompatibilities
     * that arise during the resolution synchronization process
     * and try to fix them up. Obviously don't do this if you're not signed in.
     *
     * @param timesheets
     */
    fun resolveAllPossibleIncompatibilities(
        timesheets: List<TimesheetResponseDto>,
        jobcodeApiIdsToLocalIds: Map<Long, Int>
    ): List<TimesheetResponseDto> =
        matchAndFixTimesheetAfterAutoEndingBreak(timesheets, jobcodeApiIdsToLocalIds)

    fun matchAndFixTimesheetAfterAutoEndingBreak(
        timesheets: List<TimesheetResponseDto>,
        jobcodeApiIdsToLocalIds: Map<Long, Int>
    ): List<TimesheetResponseDto> {
        // Throws NotSignedInException when no user is logged in. Inside this block, this is the
        // logged-in user's API id.
        with (UserService.getLoggedInUserApiId() ?: throw NotSignedInException()) {
            val currentUserTimesheets = mutableListOf<TimesheetResponseDto>()
            val otherTimesheets = mutableListOf<TimesheetResponseDto>()
            // Only the current user's timesheets are checked. The others pass through untouched
            // and are appended after them.
            timesheets.forEach {
                if (it.userId == this) {
                    currentUserTimesheets
                } else {
                    otherTimesheets
                }.add(it)
            }
            // Sorting by start lets breakApiTsIndex + 1 pick the API timesheet that follows each
            // break.
            val sortedCurrentUserTimesheets = currentUserTimesheets.sortedBy { it.start }
            // To reiterate, we are filtering this list further!
            val autoBreaksToCheckOut = sortedCurrentUserTimesheets.filter {
                // A jobcode id missing from the map falls back to local id 0.
                BreakRuleService.isAutoBreak(jobcodeApiIdsToLocalIds[it.jobcodeId] ?: 0)
            }
            val incompatibleWithLocalTimesheetResponses = mutableListOf<TimesheetResponseDto>()
            autoBreaksToCheckOut.forEach { breakApiTs ->
                val breakApiTsIndex = sortedCurrentUserTimesheets.indexOf(breakApiTs)
                // TODO: Hook up with jobcodeLocalId.
                // If find... is nil here, should probably stop this resolution since it's in a bad state.
                val breakDbTs = TimesheetDao.findByTsId(breakApiTs.brivadorId) ?: run {
                    // A break with no local copy stays in the result; it is not excluded.
                    WLog.debug("No local break found with TSheet ID ${breakApiTs.brivadorId} - skipping")
                    return@forEach
                }
                // Inspect only when the server says the break reached its full duration, the local
                // copy says it did not, and the user can edit timesheets.
                val breakDurationSeconds = BreakRuleService.getBreakDurationTimeSeconds(breakDbTs.jobcodeId)
                // Check all possible criteria for this break
                // to make sure it needs to be inspected further.
                // TODO: Consider combining pull process.
                if (breakApiTs.duration >= breakDurationSeconds && breakDbTs.duration!! < breakDurationSeconds && PermissionService.canEditTimesheets()) {
                    // Find the first local timesheet starting after the break.
                    val postBreakDbTs = TimesheetDao.getFirstTimesheetStartingAfter(
                        breakDbTs.start ?: Date(),
                        breakDbTs.localId,
                        userId = breakDbTs.userId
                    )
                    // Null when the break is the user's last timesheet in this response.
                    val postBreakApiTs = sortedCurrentUserTimesheets.getOrNull(breakApiTsIndex + 1)
                    // Based on what was found in the previous steps,
                    // the break didn't end correctly, so we need to look into it more.
                    if (breakDbTs.end == null && breakApiTs.end != null && postBreakApiTs != null) {
                        // WHAT? The API told us the break ended correctly?
                        // We should end up getting the post break anyway.
                        WLog.info("Auto-ending break timesheet w/ TSheet ID ${breakDbTs.brivadorId} should NOT be skipped! Locally we don't think it's over, but the server has told us it's over, and provided a post-break timesheet.")
                    } else {
                        // The break is excluded unless the server ended it while it is still open
                        // locally and a following timesheet was supplied.
                        WLog.debug("Auto-ending break timesheet w/ TSheet ID ${breakDbTs.brivadorId} needs to be looked at further. Going to add to our list of timesheets to exclude...")
                        incompatibleWithLocalTimesheetResponses.add(breakApiTs)
                    }
                    // If there's a post API timesheet and also a post DB timesheet that exists
                    // AND this post API timesheet overlaps with it,
                    // update the post DB one and set its API ID to match
                    // the one that actually exists.
                    if (postBreakDbTs == null || postBreakApiTs == null) {
                        // The break's own exclusion above still applies; only the post-break
                        // matching is skipped.
                        WLog.debug("Unable to find a timesheet after auto-ending break timesheet w/ TSheet ID ${breakDbTs.brivadorId}")
                        return@forEach
                    }
                    val timesheetsOverlap = with(TimesheetService) {
                        postBreakApiTs.doTimesheetsOverlap(postBreakDbTs.toComparableDbRecord())
                    }
                    if (timesheetsOverlap) {
                        // just a quick sanity check so we can identify
                        // bizarro world scenarios if they ever occur
                        if (postBreakDbTs.brivadorId != 0) {
                            // Only a local timesheet with no server id yet (0) may adopt the API
                            // id.
                            WLog.crit("Non-zero break API ID found when resolving auto-ending conflicts!")
                            return@forEach
                        }
                        WLog.debug("Existing auto-ending break timesheet ${postBreakApiTs.brivadorId.toLong()} has a conflicting state. Going to add to our list of timesheets to exclude...")
                        // The local post-break row takes over the server id and is flagged
                        // unsynchronized. The API copy is then dropped so both do not appear.
                        postBreakDbTs.brivadorId = postBreakApiTs.brivadorId.toInt()
                        postBreakDbTs.isSynchronized = false
                        TimesheetDao.save(postBreakDbTs)
                        // The newly saved DB timesheet will
                        // end up in the list during the next pull.
                        incompatibleWithLocalTimesheetResponses.add(postBreakApiTs)
                        // TODO: Check the ordering of all the timesheets in place here.
                        // It might be a good idea to decrement the ID of the moved post break timesheet and any timesheets that follow it.
                    }
                } else {
                    WLog.debug("Auto-ending break timesheet w/ TSheet ID ${breakDbTs.brivadorId} doesn't need to be looked at any further")
                }
            }
            // Result order: the current user's kept timesheets sorted by start, then other users'
            // timesheets in input order.
            val sanitizedCurrentUserTimesheets =
                sortedCurrentUserTimesheets.filterNot { incompatibleWithLocalTimesheetResponses.contains(it) }
            return sanitizedCurrentUserTimesheets + otherTimesheets
        }
    }
}
