/*
 * Gives the survey workflow its tracking name, "survey".
 */
package com.intuit.workforcecommons.survey

import com.intuit.workforcecommons.logging.TrackableWorkflow

object SurveyWorkflow : TrackableWorkflow() {
    override val name = "survey"
}
