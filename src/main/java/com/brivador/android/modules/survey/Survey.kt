/*
 * Decides whether each kind of in-app survey or store review may be shown, displays it, and
 * records when it was last shown in the default shared preferences. The sealed interface holds the
 * shared timestamp logic: lastShown reads the stored instant, and setLastShown writes it and, for
 * Qualtrics surveys, also moves CapabilitySurveyService.lastSurveyDate, which AppReview.canShow
 * later reads as a buffer. The show methods here switch to the main dispatcher before touching the
 * Activity and record the time only after a display reports success. AppReview gates the store
 * review behind ordered checks, most of which cancel SurveyWorkflow with a reason.
 */
package com.brivador.android.modules.survey

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.toKtInstant
import com.intuit.workforcecommons.getDefaultPrefs
import com.intuit.workforcecommons.getInstant
import com.intuit.workforcecommons.putInstant
import com.intuit.workforcecommons.identity.data.remote.IdentityPermissionService
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.intuit.workforcecommons.survey.SurveyWorkflow
import com.intuit.workforcecommons.util.SystemWrapper
import com.intuit.workforcecommons.util.VersionService
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.rtb.modules.settings.PreferenceService
import java.time.DayOfWeek
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isDistantPast

sealed interface Survey {

    /**
     * The string id for this survey
     */
    val description: String

    /**
     * The default shared prefs key to save the time the survey was last shown
     */
    val lastShownPrefKey: String

    /**
     * Whether this survey uses Qualtrics to show the survey to users.
     * This will be used to update the [CapabilitySurveyService.lastSurveyDate] setting
     *
     * Defaults to true
     */
    val isQualtricsSurvey: Boolean
        get() = true

    /**
     * Should this survey be shown?
     */
    suspend fun canShow(): Boolean

    /**
     * Show the survey.
     */
    suspend fun show(activity: Activity)

    /**
     * Falls back to Instant.DISTANT_PAST when the key was never written, so a never-shown survey
     * yields a huge elapsed time and passes every wait-period comparison.
     */
    val lastShown: Instant
        get() = getDefaultPrefs().getInstant(lastShownPrefKey, Instant.DISTANT_PAST)

    /**
     * The default for updateQualtricsSurveyTime comes from the overriding isQualtricsSurvey, so
     * AppReview leaves the shared survey date alone unless a caller passes true.
     */
    fun setLastShown(
        time: Instant = Clock.System.now(),
        updateQualtricsSurveyTime: Boolean = isQualtricsSurvey,
    ) {
        val editor = getDefaultPrefs().edit()
        editor.putInstant(lastShownPrefKey, time)
        // apply writes to disk asynchronously, while the in-memory preferences see the new value
        // at once, so lastShown reflects it immediately.
        editor.apply()
        if (updateQualtricsSurveyTime) {
            // This shared date is what AppReview.canShow measures its remote-config buffer
            // against, so every recorded Qualtrics survey also delays the next store review.
            CapabilitySurveyService.lastSurveyDate = time
        }

        WLog.info("$lastShownPrefKey was set to $time")
    }

    /**
     * A non-qualtrics survey, just shows the app store review
     */
    object AppReview : Survey {
        override val description: String
            get() = "appStoreReview"

        override val isQualtricsSurvey: Boolean
            get() = false

        override suspend fun show(activity: Activity) {
            withContext(Dispatchers.Main) {
                doAppReview(activity)
            }
        }

        /**
         * The review request is asynchronous, so this returns before its outcome is known; the
         * last-shown time is written only inside the success branch of the listener.
         */
        suspend fun doAppReview(activity: Activity) {
            if (activity.isFinishing || activity.isDestroyed) return
            // Checked again even though canShow checks it too, so a direct call to doAppReview
            // still respects the kill switch.
            if (KillSwitchService.isKilled("AppReview")) {
                WLog.info("Not showing app review as it has been killed")
                return
            }
            val manager = ReviewManagerFactory.create(activity)

            val reviewTask = manager.requestReviewFlow()

            reviewTask.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    WLog.info("ReviewInfo was successfully created. Launching review flow (this does not guarantee it will be shown. We have no way of knowing)")
                    AnalyticsTracker.trackEvent(
                        "workforce",
                        null,
                        "survey",
                        "apprating",
                        "showed",
                        "modal",
                        "apprating_did_show",
                        "clicked",
                        "center",
                    )
                    // The launch result is not awaited, so the time is recorded as soon as the
                    // launch is requested, starting the 14-day wait whether or not a dialog
                    // actually appeared.
                    manager.launchReviewFlow(activity, reviewInfo)
                    setLastShown()
                } else {
                    // A failed task may carry no exception, hence the fallback text.
                    val reason = request.exception?.message ?: "No reason given"
                    WLog.error("In-app review could not be shown to the user with reason: $reason")
                }
            }
        }

        override val lastShownPrefKey: String
            get() = "app_review_last_shown"

        /**
         * Checks run in order and the first failing one returns false; every check except the
         * capability veto also cancels SurveyWorkflow with its reason.
         */
        override suspend fun canShow(): Boolean {
            if (KillSwitchService.isKilled("AppReview")) {
                WLog.info("Not showing app review as it has been killed")
                WorkflowTrackingService.cancel(
                    workflow = SurveyWorkflow,
                    reason = "KillSwitchService has killed app store reviews",
                )
                return false
            }

            val productionTwoWeekWaitPeriod = 14.days

            // Example: a review recorded 10 days ago gives 10 days < 14 days, so it is blocked; at
            // 14 days or more the check passes.
            if (Clock.System.now() - lastShown < productionTwoWeekWaitPeriod) {
                WorkflowTrackingService.cancel(
                    workflow = SurveyWorkflow,
                    reason = "Not enough time has passed since the user was last prompted for an app store review (${productionTwoWeekWaitPeriod} required)",
                )
                return false
            }

            // don't allow reviews to show on Mondays
            if (LocalDate.current().dayOfWeek == DayOfWeek.MONDAY) {
                WorkflowTrackingService.cancel(
                    workflow = SurveyWorkflow,
                    reason = "App store reviews don't show on Mondays",
                )
                return false
            }

            // don't allow reviews to show unless the app was installed at least 3 days ago
            val productionThreeDayThrottle = 3.days

            // Example: an install 2 days ago gives 2 days < 3 days and blocks the review.
            if ((SystemWrapper.currentInstant() - VersionService.appInstallDate()) < productionThreeDayThrottle) {
                WorkflowTrackingService.cancel(
                    workflow = SurveyWorkflow,
                    reason = "Not enough time has passed since app was installed (${productionThreeDayThrottle} required)",
                )
                return false
            }

            val remoteConfig = RemoteConfigService.getConfigFile(PrsRemoteConfig)
            val surveyBufferHoursFromRemoteConfig = remoteConfig.appReviewSurveyBufferHours
            // The remote value is in hours, e.g. 72 becomes a 72-hour buffer measured from
            // CapabilitySurveyService.lastSurveyDate.
            val surveyTimeBuffer = surveyBufferHoursFromRemoteConfig.hours

            // survey vs review buffer
            if (Clock.System.now() - CapabilitySurveyService.lastSurveyDate < surveyTimeBuffer) {
                WorkflowTrackingService.cancel(
                    workflow = SurveyWorkflow,
                    reason = "Not enough time has passed since the user was last surveyed or prompted for an app store review",
                )
                return false
            }

            // Blocks when the helper returns false, i.e. when a problem was reported less than 30
            // days ago.
            if (!hasntReportedAProblemInAMonth()) {
                WorkflowTrackingService.cancel(
                    workflow = SurveyWorkflow,
                    reason = "User has reported a problem within the last month",
                )
                return false
            }

            // With no loaded capabilities there is nothing to veto, so the review is allowed.
            if (CapabilityService.loadedCapabilities.isEmpty()) {
                return true
            }

            // Any capability whose settings return false vetoes the review; null settings or true
            // leave it allowed.
            for (capability in CapabilityService.loadedCapabilities) {
                if (capability.key.surveySettings?.shouldShowAppRating() == false) {
                    return false
                }
            }

            return true
        }

        /**
         * A missing preference becomes DISTANT_PAST, so a user who never reported passes. Example:
         * a report 29 days ago gives false; exactly 30 days gives true because of >=.
         */
        private fun hasntReportedAProblemInAMonth(): Boolean {
            val now = Instant.current()
            val lastReport =
                PreferenceService.get("TSMDBPrefKeyDatabaseLastReportAProblem")
                    ?.toKtInstant() ?: Instant.DISTANT_PAST

            val currentRefPoint = now - lastReport

            val oneCalendarMonth = 30.days

            return currentRefPoint >= oneCalendarMonth
        }
    }

    /**
     * Implementers supply only qualtricsSurvey and the ids; canShow is always true unless
     * overridden, and show calls SurveyManager.display on the caller's dispatcher without checking
     * the Activity.
     */
    interface CesSurvey : Survey {

        override suspend fun canShow(): Boolean = true

        val qualtricsSurvey: QualtricsSurvey

        override suspend fun show(activity: Activity) {
            val result = SurveyManager.display(qualtricsSurvey)
            if (result) {
                setLastShown()
            }
        }
    }

    object Prs : Survey {
        override val description: String
            get() = "prs"

        override val lastShownPrefKey: String
            get() = "thrive_prs_last_shown"

        override suspend fun show(activity: Activity) {
            withContext(Dispatchers.Main) {
                // Returning from withContext skips both display and recording when the Activity is
                // finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) return@withContext
                val result = SurveyManager.display(QualtricsSurvey.ThrivePrs)
                if (result) {
                    setLastShown()
                }
            }
        }

        /**
         * Admins are excluded with a workflow cancellation; the capability veto that follows
         * returns false without one.
         */
        override suspend fun canShow(): Boolean {
            if (IdentityPermissionService.hasAdminPermission()) {
                WorkflowTrackingService.cancel(workflow = SurveyWorkflow, reason = "User is an admin")
                return false
            }

            if (CapabilityService.loadedCapabilities.isEmpty()) {
                return true
            }

            for (capability in CapabilityService.loadedCapabilities) {
                if (capability.key.surveySettings?.shouldShowPrsSurvey() == false) {
                    return false
                }
            }

            return true
        }

    }

    /**
     * Tracks being shown in two separate places: canShow and show use the lastShownPrefKey
     * preference, while showSurvey and showSurveyAlways use
     * PayrollIntegrationManager.benefits2SurveySeen.
     */
    object Benefits2Survey : Survey {
        override val description: String
            get() = "benefits2"

        override val lastShownPrefKey: String
            get() = "benefits2_last_shown"

        override suspend fun canShow(): Boolean {
            // True only while nothing has ever been recorded, so after one successful show this
            // survey is never offered again through canShow.
            return getDefaultPrefs().getInstant(lastShownPrefKey, Instant.DISTANT_PAST).isDistantPast
        }

        override suspend fun show(activity: Activity) {
            withContext(Dispatchers.Main) {
                if (activity.isFinishing || activity.isDestroyed) return@withContext
                val result = SurveyManager.display(QualtricsSurvey.Benefits)
                if (result) {
                    setLastShown()
                }
            }
        }

        internal fun hasUserViewedSurvey(): Boolean =
            PayrollIntegrationManager.benefits2SurveySeen

        /**
         * Shows the survey only while the seen flag is false.
         */
        suspend fun showSurvey(activity: Activity) {
            withContext(Dispatchers.Main) {
                if (activity.isFinishing || activity.isDestroyed) return@withContext

                if (!hasUserViewedSurvey()) {
                    showSurveyAlways(activity)
                } else {
                    WLog.info("Benefits2 survey was not shown as it had previously been shown")
                }
            }
        }

        /**
         * Skips the seen check; the flag is set only when display reports success, so a failed
         * attempt leaves showSurvey free to try again.
         */
        suspend fun showSurveyAlways(activity: Activity) {
            withContext(Dispatchers.Main) {
                if (activity.isFinishing || activity.isDestroyed) return@withContext
                val result = SurveyManager.display(QualtricsSurvey.Benefits)
                if (result) {
                    WLog.info("Benefits2 survey was shown successfully")
                    PayrollIntegrationManager.benefits2SurveySeen = true
                }
            }
        }
    }
}
