package com.brivador.android.rtb.modules.appPerformance

import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Times one track-time action at a time (clock in/out, switch, breaks, opening the jobcode and
 * custom field lists): the start is captured when the user starts the action, and when the action
 * completes its duration is sent as an analytics event named after the workflow.
 */
object TrackTimePerformanceManager {
    private val clockActions = setOf(
        TrackTimeWorkflowType.CLOCK_IN_PERFORMANCE,
        TrackTimeWorkflowType.CLOCK_OUT_PERFORMANCE,
        TrackTimeWorkflowType.SWITCH_PERFORMANCE,
        TrackTimeWorkflowType.TAKE_BREAK_PERFORMANCE,
        TrackTimeWorkflowType.END_BREAK_PERFORMANCE
    )

    private var trackedType: TrackTimeWorkflowType? = null
    private var startTime: Instant? = null
    private var properties: Map<String, String> = emptyMap()

    /** Starts timing [type], replacing any action timed before. */
    @Synchronized
    fun captureEventStartTime(type: TrackTimeWorkflowType, customField: BrivaDorCustomField? = null) {
        trackedType = type
        startTime = Clock.System.now()
        properties = customField?.customFieldInputType?.let { mapOf("custom_field_type" to it) } ?: emptyMap()
    }

    /** Sends the duration of [type] when it is the action being timed, and stops timing. */
    @Synchronized
    fun stopEventTimerAndSendAnalyticIfBeingTracked(type: TrackTimeWorkflowType) {
        val start = startTime
        if (trackedType != type || start == null) return
        val durationMillis = (Clock.System.now() - start).inWholeMilliseconds
        val eventProperties = properties + ("duration_ms" to durationMillis.toString())
        clearEventTimer()
        AnalyticsEngine.shared.trackBasicEvent(type.analyticName, eventProperties)
    }

    @Synchronized
    fun clearEventTimer() {
        trackedType = null
        startTime = null
        properties = emptyMap()
    }

    /**
     * Restarts the timing of a clock action from now, so time the user spent on an intermediate
     * screen is not counted.
     */
    @Synchronized
    fun resetClockActionEventStartTimeToNow() {
        if (trackedType in clockActions) {
            startTime = Clock.System.now()
        }
    }
}
