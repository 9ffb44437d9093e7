package com.brivador.android.modules.timeOrchestrator

/**
 * @SupportedFeatures: Set<TimeFeatures>
 * @status: Boolean
 * @errorReason: TimeReleaseError
 */
data class TimeReleaseResult(
    val status: Boolean,
    val supportedFeatures: Set<TimeFeatures>,
    val errorReason: TimeReleaseError = TimeReleaseError.None
)
