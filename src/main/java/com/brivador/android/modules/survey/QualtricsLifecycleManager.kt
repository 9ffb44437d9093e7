/*
 * Keeps at most one Qualtrics survey activity open per survey request. A new request resets a
 * start count that is stored through a preference delegate. Each start increments that count and
 * finishes every activity after the first. Destroy or backgrounding clears the stored reference,
 * and backgrounding also finishes the activity.
 */
package com.brivador.android.modules.survey

import com.intuit.workforcecommons.IntSharedPreferenceDelegate
import com.intuit.workforcecommons.logging.WLog
import com.qualtrics.digital.QualtricsSurveyActivity

/**
 * This handler manages the lifecycle of any Qualtrics activity to ensure only one is open at a time
 * in case more than one is launched for any reason
 */
object QualtricsLifecycleManager {
    private var surveyActivity: QualtricsSurveyActivity? = null

    /**
     * Backed by IntSharedPreferenceDelegate with a default of 0; only handleNewSurveyRequest sets
     * it back to zero.
     */
    private var qualtricsActivityCount: Int by IntSharedPreferenceDelegate(0)


    fun handleNewSurveyRequest() {
        qualtricsActivityCount = 0
    }

    fun handleQualtricsStarted(activity: QualtricsSurveyActivity) {
        qualtricsActivityCount++
        if (qualtricsActivityCount > 1) {
            WLog.error("Qualtrics was started multiple times. Preventing activity from opening. Current count: $qualtricsActivityCount")
            activity.finish()
        } else {
            WLog.error("Qualtrics was started for the first time. Storing activity reference")
            surveyActivity = activity
        }
    }

    fun handleQualtricsDestroyed() {
        if (surveyActivity != null) {
            WLog.info("Qualtrics was still referenced during destroy. Nulling reference")
            surveyActivity = null
        }
    }

    fun handleBackgrounding() {

        val activity = surveyActivity

        if (activity == null) {
            return
        }

        WLog.info("App entered background with Qualtrics survey reference")

        // Skips finish() for an activity already finishing or destroyed; the reference is cleared
        // either way.
        if (!activity.isDestroyed && !activity.isFinishing) {
            WLog.info("Finishing QualtricsSurvey on background")
            activity.finish()
        }

        surveyActivity = null
    }
}
