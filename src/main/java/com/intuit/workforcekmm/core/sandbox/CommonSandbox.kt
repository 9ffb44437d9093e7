/*
 * Process-wide registry of platform-supplied delegates that shared code reads directly, as WLog
 * does with logDelegate. Every slot is lateinit, so each must be assigned before its first read,
 * or the read throws.
 */
package com.intuit.workforcekmm.core.sandbox

import com.intuit.workforcekmm.core.UserPreferencesInterface

object CommonSandbox {
    lateinit var userPreferences: UserPreferencesInterface
    lateinit var authDelegate: AuthDelegate
    lateinit var analyticsDelegate: KMPAnalyticsDelegate
    lateinit var environmentDelegate: EnvironmentDelegate
    lateinit var authZDelegate: AuthZDelegate
    lateinit var surveyDelegate: SurveyDelegate
    lateinit var workflowTrackingServiceDelegate: KMPWorkflowTrackingServiceDelegate
    lateinit var logDelegate: KMPLogDelegate
}
