/*
 * Lists the timesheet list filters, each pairing a user-id scope with a per-timesheet test.
 * MY_TIMESHEETS and ALL_TIMESHEETS narrow by user ids: the logged-in user alone, or the ids
 * UserService reports for that user. Both accept every timesheet. The other three return null ids
 * and judge each timesheet instead, by a flag lookup in FlagsDao or by its jobcode type.
 */
package com.brivador.android.rtb.modules.trackTime.list

import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService

enum class TimesheetFilterType : TimesheetFilter {
    MY_TIMESHEETS {
        override fun userIdsForFilter(): List<Int>? {
            return listOf(UserService.getLoggedInUserId())
            }

        override fun timesheetIsApproved(timesheet: BrivaDorTimesheet): Boolean {
            return true
        }
    },
    ALL_TIMESHEETS {
        override fun userIdsForFilter(): List<Int>? {
            return UserService.getUserIdsManagedByUser(UserService.getLoggedInUserId(), true)
            }
        override fun timesheetIsApproved(timesheet: BrivaDorTimesheet): Boolean {
            return true
        }
    },
    FLAGGED_TIMESHEETS {
        override fun userIdsForFilter(): List<Int>? {
            return null
            }
        override fun timesheetIsApproved(timesheet: BrivaDorTimesheet): Boolean {
            return FlagsDao.flagExistsForTimesheet(timesheet)
        }
    },
    /**
     * Time off means a jobcodeType of exactly "pto" or "unpaid_time_off". The comparison is
     * case-sensitive, so any other string fails.
     */
    TIMEOFF_TIMESHEETS {
        override fun userIdsForFilter(): List<Int>? {
            return null
            }
        override fun timesheetIsApproved(timesheet: BrivaDorTimesheet): Boolean {
            return timesheet.jobcodeType == "pto" || timesheet.jobcodeType == "unpaid_time_off"
        }
    },
    /**
     * Exact negation of the TIMEOFF_TIMESHEETS test, so every timesheet passes exactly one of the
     * two.
     */
    HIDE_TIMEOFF_TIMESHEETS {
        override fun userIdsForFilter(): List<Int>? {
            return null
            }
        override fun timesheetIsApproved(timesheet: BrivaDorTimesheet): Boolean {
            return !(timesheet.jobcodeType == "pto" || timesheet.jobcodeType == "unpaid_time_off")
        }
    }
}
