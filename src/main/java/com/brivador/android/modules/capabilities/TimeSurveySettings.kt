/*
 * Decides whether the app-rating prompt and the PRS survey may be shown by running guard checks in
 * a fixed order over stored preferences, the logged-in user's clock state, the location-tracking
 * policy and admin status. Each failed check cancels SurveyWorkflow with a reason and returns
 * false, so only the first failing check's reason is logged.
 */
package com.brivador.android.modules.capabilities

import com.intuit.workforcecommons.capabilities.SurveySettings
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.intuit.workforcecommons.survey.SurveyWorkflow
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService

object TimeSurveySettings : SurveySettings() {

    private fun createdTwentyTimesheets(): Boolean {
        // A missing count reads as 0, so the check fails until the count is stored. The threshold
        // is inclusive: 20 passes and 19 fails.
        return (PreferenceService.getInt("timesheet_creation_count") ?: 0) >= 20
    }

    private fun isClockedIn(): Boolean {
        // With no logged-in user this yields false, so the user counts as not clocked in.
        return UserService.getLoggedInUser()?.let { TimesheetService.isClockedIn(it) } ?: false
    }

    private fun requiredLocationAndNotAdmin(): Boolean {
        // Because && short-circuits, the admin lookup runs only when location tracking is
        // required.
        return LocationSettingService.isLocationTrackingRequired() && !PermissionService.isAdmin(UserService.getLoggedInUserId())
    }

    override suspend fun shouldShowAppRating(): Boolean {

        // Being clocked in is checked first, so a clocked-in user with 5 timesheets logs "User is
        // clocked in", not the timesheet reason.
        if (isClockedIn()) {
            WorkflowTrackingService.cancel(
                SurveyWorkflow, "User is clocked in"
            )
            return false
        }

        if (requiredLocationAndNotAdmin()) {
            WorkflowTrackingService.cancel(
                SurveyWorkflow, "User is not an admin and location tracking is required"
            )
            return false
        }

        if (!createdTwentyTimesheets()) {
            WorkflowTrackingService.cancel(
                SurveyWorkflow, "User has not created 20 timesheets"
            )
            return false
        }

        return true
    }

    /**
     * Same checks as shouldShowAppRating but without the location/admin check, so a non-admin
     * under required tracking can still get this survey.
     */
    override suspend fun shouldShowPrsSurvey(): Boolean {
        if (isClockedIn()) {
            WorkflowTrackingService.cancel(
                SurveyWorkflow, "User is clocked in"
            )
            return false
        }

        if (!createdTwentyTimesheets()) {
            WorkflowTrackingService.cancel(
                SurveyWorkflow, "User has not created 20 timesheets"
            )
            return false
        }

        return true
    }
}
