/*
 * Clock-out CES survey, gated by the service's distinct-day check (three days by default).
 */
package com.brivador.android.modules.survey

import com.brivador.android.rtb.modules.permissions.PermissionService

object ClockOutCesSurvey : Survey.CesSurvey, DistinctDayRequirementSurvey {

    override val qualtricsSurvey = QualtricsSurvey.CesClockOut
    override val description = "cesClockOut"
    override val lastShownPrefKey = "ces-clock-out"

    /**
     * Both checks must be false, so admins and managers never qualify.
     */
    override suspend fun canShow(): Boolean {
        return !PermissionService.isCurrentUserAdmin() &&
            !PermissionService.isCurrentUserManager()
    }
}
