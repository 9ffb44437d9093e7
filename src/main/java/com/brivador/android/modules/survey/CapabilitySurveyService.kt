package com.brivador.android.modules.survey

import android.app.Activity
import com.intuit.workforcecommons.InstantSharedPreferenceDelegate
import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.intuit.workforcecommons.survey.SurveyWorkflow
import com.intuit.workforcecommons.util.VersionService
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Runs at most one survey per request, picking the first candidate in list order that passes every
 * check. Concurrent requests are rejected by a shared lock.
 */
object CapabilitySurveyService {

    /**
     * When nothing is stored, DISTANT_PAST makes the time since the last survey huge, so the
     * minimum-hours gap passes.
     */
    var lastSurveyDate by InstantSharedPreferenceDelegate(Instant.DISTANT_PAST)

    /**
     * A lock should be held when a survey is requested to be shown. Once the survey request is complete, the lock can be released
     */
    private val surveyLock = Mutex()

    suspend fun showSurveyIfNeeded(
        activity: Activity,
        possibleSurvey: Survey
    ) = showSurveyIfNeeded(activity, listOf(possibleSurvey))

    suspend fun showSurveyIfNeeded(
        activity: Activity,
        possibleSurveys: List<Survey>
    ) {
        withContext(Dispatchers.IO) {
            // tryLock does not suspend, so a second request made while one is running is dropped
            // and logged, not queued.
            if (!surveyLock.tryLock()) {
                WLog.error("Attempted to show a survey but could not acquire the lock to do so")
                return@withContext
            }
            // Now that we have the lock, make sure it's unlocked when we are done
            try {
                showSurveyInternal(activity, possibleSurveys)
            } finally {
                // The lock is released even if showing throws or the coroutine is cancelled.
                // Otherwise every later request would be dropped.
                surveyLock.unlock()
            }
        }
    }

    private suspend fun showSurveyInternal(
        activity: Activity,
        possibleSurveys: List<Survey>
    ) {
        // Each candidate starts its own workflow. A rejected candidate cancels it with a reason,
        // and the loop moves to the next one.
        for (survey in possibleSurveys) {
            WorkflowTrackingService.start(
                SurveyWorkflow,
                mapOf("survey" to survey.description)
            )

            if (survey.isQualtricsSurvey) {
                // The global checks cancel the workflow themselves before returning false.
                if (!canAnyQualtricsSurveyBeShown()) {
                    continue
                }

                // Last time this survey was seen by the user must be > 90 days ago
                val showEvery90Days = 90.toDuration(DurationUnit.DAYS)
                // A survey last shown 89 days ago is skipped, and one shown 91 days ago passes.
                if (Clock.System.now() - survey.lastShown < showEvery90Days) {
                    WorkflowTrackingService.cancel(
                        SurveyWorkflow,
                        "Not enough time has passed since the user last saw this survey ($showEvery90Days required)"
                    )
                    continue
                }
            }

            // This applies to any survey, not only ones where isQualtricsSurvey is true.
            if (survey is DistinctDayRequirementSurvey) {
                if (!survey.hasMetDistinctDayRequirement()) {
                    WorkflowTrackingService.cancel(
                        SurveyWorkflow,
                        "User has not met a distinct day requirement (${survey.uniqueDayRequirement} distinct days required)"
                    )
                    continue
                }
            }

            // This is where any other centralized survey requirements should go.
            if (survey.canShow()) {
                WorkflowTrackingService.end(SurveyWorkflow)
                WLog.info("${survey::class.simpleName} was determined to be shown")
                survey.show(activity)
                // Stops after the first survey shown, so one call never shows two.
                break
            } else {
                WorkflowTrackingService.cancel(
                    SurveyWorkflow,
                    "Survey-specific show requirements were not met"
                )
            }
        }
    }

    private suspend fun canAnyQualtricsSurveyBeShown(): Boolean {
        // Below here we will look to centralize the requirements that MUST be met for any survey
        // and if not met, it returns false
        val now = Clock.System.now()

        // Check to see that x days have passed since the app was installed
        val appInstallThreshold = 30.toDuration(DurationUnit.DAYS)
        // A survey is blocked when the install was 20 days ago, and allowed after 30.
        if (now - VersionService.appInstallDate() < appInstallThreshold) {
            WorkflowTrackingService.cancel(
                SurveyWorkflow,
                "Not enough time has passed since app install date ($appInstallThreshold required)"
            )
            return false
        }

        // Thresholds are read from remote config on every call, so changes apply without an
        // update.
        val prsRemoteConfigData: PrsRemoteConfigData = RemoteConfigService.getConfigFile(PrsRemoteConfig)
        val minHoursBetweenSurveyThreshold = prsRemoteConfigData.minHoursBetweenSurveys.toDuration(DurationUnit.HOURS)
        val appReviewBufferHours = prsRemoteConfigData.appReviewSurveyBufferHours.toDuration(DurationUnit.HOURS)

        // Check to see that the app store prompt hasn't been shown within the app review survey buffer hours.
        if (now - Survey.AppReview.lastShown < appReviewBufferHours) {
            // Checks run in a fixed order, so only the first failing reason is recorded.
            WorkflowTrackingService.cancel(
                SurveyWorkflow,
                "Not enough time has passed since " +
                    "the user was last prompted for an app store review"
            )
            return false
        }

        // Ensure a rolling period of X hours has passed since showing the last survey
        if (Clock.System.now() - lastSurveyDate > minHoursBetweenSurveyThreshold) {
            return true
        }

        WorkflowTrackingService.cancel(
            SurveyWorkflow,
            "Not enough time has passed since the user was last surveyed ($minHoursBetweenSurveyThreshold required)"
        )
        return false
    }
}
