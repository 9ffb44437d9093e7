package com.brivador.android.modules.survey

import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.qualtrics.digital.Qualtrics
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.PreferenceService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The SurveyManager creates and displays surveys using Qualtrics.
 */
object SurveyManager : AnalyticsTracking {
    override val analyticsScopeArea: String
        get() = "survey"

    override val analyticsScreenName: String
        get() = "survey"

    /**
     * Display a survey using Qualtrics.
     *
     * @param survey The [QualtricsSurvey] to display
     * @return true if the survey was shown
     */
    suspend fun display(survey: QualtricsSurvey): Boolean {
        // Take no action if Qualtrics has been disabled
        if (KillSwitchService.isKilled("Qualtrics")) {
            WLog.debug("Qualtrics is disabled by KillSwitchService, ignoring display() call")
            return false
        }

        // Without a current activity nothing can be shown, so this returns false without recording
        // a failure analytic.
        val activity = BrivaDorMobile.activity ?: return false

        // SurveyCommonProperties has a lot to manage and because we need Qualtrics to be initialized, we need to do this
        // afterward in a callback.
        val properties = withContext(Dispatchers.IO) {
            // The properties are gathered on IO before suspending, so the Qualtrics callbacks
            // below only copy the finished map.
            survey.getCommonProperties()
        }

        QualtricsLifecycleManager.handleNewSurveyRequest()

        // display() returns only once the evaluation callback runs. Each branch resumes exactly
        // once, since a second resume would throw.
        return suspendCoroutine { continuation ->
            // initialize then evaluate; display() must be called in the evaluation callback
            Qualtrics.instance().initializeProject(survey.brandId, survey.projectId, activity, { results ->
                properties.entries.forEach {
                    // Properties are set after initialization and before evaluateProject, so
                    // targeting can see them.
                    Qualtrics.instance().properties.setString(it.key, it.value)
                }

                Qualtrics.instance().evaluateProject { targetingResults ->
                    val result = targetingResults.entries.firstOrNull { it.key == survey.interceptId }
                    // If there is no entry for interceptId, result is null and the failure branch
                    // runs.
                    if (result?.value?.passed() == true) { // survey is in test-mode or meets intercept requirements
                        // The shown count goes up only when targeting passes, and before display
                        // is attempted.
                        PreferenceService.increment(survey.timesShownSinceInstallPreferenceName)

                        // The impression and click are recorded before the survey is displayed.
                        result.value.recordImpression()
                        result.value.recordClick()
                        Qualtrics.instance().displayTarget(activity, result.value.surveyUrl, true)
                        WLog.debug("Loaded ${survey.analyticName} Qualtrics survey")
                        trackSurvey(survey, SurveyAnalytic.SURVEY_SHOWN)
                        continuation.resume(true)
                    } else {
                        WLog.warn("Failed to load ${survey.analyticName} Qualtrics survey. This could simply mean the survey or its intercept(s) are disabled.")
                        trackSurvey(survey, SurveyAnalytic.SURVEY_FAILED)
                        continuation.resume(false)
                    }
                }
            })
        }
    }

    private fun trackSurvey(survey: QualtricsSurvey?, surveyAnalytic: SurveyAnalytic) {
        // A null survey is tracked as UnknownSurvey.
        val surveyScopeDetail = survey?.analyticName ?: "UnknownSurvey"
        AnalyticsTracker.trackEvent(
            "workforce",
            surveyScopeDetail,
            "survey",
            "survey_did_close",
            surveyAnalytic.action,
            "modal",
            surveyAnalytic.uiObjectDetail,
            "clicked",
            "center"
        )
    }
}
