/*
 * Gates both the PRS survey and the app-rating prompt on one rule: the user must have viewed at
 * least four paychecks, or the survey workflow is cancelled.
 */
package com.intuit.payroll

import com.intuit.payroll.data.PaycheckService
import com.intuit.workforcecommons.capabilities.SurveySettings
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.intuit.workforcecommons.survey.SurveyWorkflow

object PayrollSurveySettings : SurveySettings() {

    override suspend fun shouldShowPrsSurvey(): Boolean =
        shouldShowPrsSurveyOrAppRating()

    override suspend fun shouldShowAppRating(): Boolean =
        shouldShowPrsSurveyOrAppRating()

    private fun shouldShowPrsSurveyOrAppRating(): Boolean {
        // A count of 3 logs a cancellation and returns false, while 4 or more returns true without
        // touching the tracked workflow.
        if (PaycheckService.viewedPaycheckCount() < 4) {
            WorkflowTrackingService.cancel(SurveyWorkflow, "User has not viewed 4 paychecks")
            return false
        }
        return true
    }

}
