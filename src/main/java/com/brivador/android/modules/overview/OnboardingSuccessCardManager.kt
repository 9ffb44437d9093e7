/*
 * Decides which onboarding or success card, if any, the Overview shows. Each private check
 * combines permissions, stored data counts and preference flags, whose defaults apply when a flag
 * was never saved. getCurrentCardType tries the checks in a fixed priority and returns the first
 * match from either OnboardingCardType or SuccessCardType, hence the Any? return.
 */
package com.brivador.android.modules.overview

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

class OnboardingSuccessCardManager {
    companion object {
        /**
         * Single instance shared by callers such as OnboardingCard.
         */
        val shared = OnboardingSuccessCardManager()
    }

    private fun shouldShowJobCard(): Boolean {
        // Needs zero regular jobcodes, the opposite of the projects card's last condition, so the
        // two cards never qualify together.
        return JobcodeService.getIdsByType(JobcodeType.REGULAR).isEmpty()
                && (PermissionService.canManageJobcodes())
                && !PayrollService.isQuickBooksPayrollInstalled()
                && PreferenceService.getBoolean("show_add_job_card", true)
    }

    private fun shouldShowProjectsCard(): Boolean {
        return PreferenceService.getBoolean("show_add_project_card", true)
                && BrivaDorProject.canManageProjects()
                && BrivaDorProject.getProjectCount(null, "in_progress", true, BrivaDorMobile.context) < 1
                && JobcodeService.getIdsByType(JobcodeType.REGULAR).isNotEmpty()
    }

    private fun shouldShowEmployeeCard(): Boolean {
        // Counts inactive users too, so the card stays only while the account has at most one user
        // of any status.
        return TimeDatabase.userDao.getAllUserIds(getActiveUsersOnly = false).size < 2
                && PreferenceService.getBoolean("show_add_employee_card", true)
                && PreferenceService.get("GetToKnowMe", "employee") == "manager"
    }

    private fun shouldShowScheduleCard(): Boolean {
        return ScheduleService.isScheduleEnabled()
                && BrivaDorScheduleEvent.getAllActiveScheduleEvents().size < 1
                && PreferenceService.getBoolean("show_add_shift_card", true)
    }

    private fun shouldShowWhosWorkingCard(): Boolean {
        // Uses no default, unlike the other GetToKnowMe reads; any value but "justMe" falls
        // through to the flags.
        if (PreferenceService.get("GetToKnowMe") == "justMe") {
            return false
        }

        // The location goal defaults to false, so the card appears only after that goal was
        // explicitly saved as true.
        return PreferenceService.getBoolean("show_whos_working_location_card", true)
                && PreferenceService.getBoolean("GoalSelectionTrackLocation", false)
    }

    private fun shouldShowHoursByTeamMemberCard(): Boolean {
        return BrivaDorTimesheet.getTimesheetCount() < 1
                && PreferenceService.getBoolean("show_hours_by_team_member_onboarding_card", true)
    }

    fun getCurrentCardType(): Any? {
        return when {
            // Order matters: the getting-started card and the employee role suppress all cards,
            // then the first passing check wins. Example: a manager with the location goal set and
            // no timesheets gets WHOSWORKING, not HOURSBYTEAMMEMBER. Because GetToKnowMe defaults
            // to "employee", an unset answer also yields null.
            PreferenceService.shouldShowGettingStartedCard() -> null
            // No card for employees
            PreferenceService.get("GetToKnowMe", "employee") == "employee" -> null
            shouldShowWhosWorkingCard() -> OnboardingCardType.WHOSWORKING
            shouldShowHoursByTeamMemberCard() -> OnboardingCardType.HOURSBYTEAMMEMBER
            shouldShowJobCard() -> SuccessCardType.JOB
            shouldShowProjectsCard() -> SuccessCardType.PROJECT
            shouldShowEmployeeCard() -> SuccessCardType.EMPLOYEE
            shouldShowScheduleCard() -> SuccessCardType.SCHEDULE
            else -> null
        }
    }
}
