/*
 * Supplies risk-profiling session IDs as HTTP headers and reuses a cached ID for up to 12 hours
 * before profiling again. Both public header methods go through getCachedOrDoProfile, which, under
 * a mutex, returns the cached result or runs the subclass's profile(). On success that fresh
 * result's ID and save time are written into the CacheProvider. Fresh profiling outcomes are
 * broadcast as metrics, and failures are also passed to onFailure. Subclasses supply profile() and
 * the header mapping, while isLastProfileSuccessful records whether the latest lookup carried no
 * error.
 */
package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date
import kotlin.math.abs
import kotlin.time.Duration.Companion.hours

abstract class RiskProfiler(
    private val offeringId: String,
    private val cacheProvider: CacheProvider,
    private val onFailure: (String) -> Unit,
    private val onTimedMeasurement: (RiskProfilerCallingContext, TimedMeasurement) -> Unit,
    private val testingForceFailure: Boolean,
    private val logger: IdentityLogger = TaggedIdentityLogger("Identity/Risk"),
) {
    /*
     * Ensures synchronized access to the session ID lookup/caching
     */
    val mutex = Mutex()

    /**
     * Written by both header methods after every lookup; a cached hit always sets it true because
     * cached results are built with a null error.
     */
    var isLastProfileSuccessful = false

    /**
     * Invoked only while the mutex is held, so one instance never runs two profiling sessions at
     * once.
     */
    protected abstract suspend fun profile(): ProfileResult
    protected abstract fun getHttpHeaders(profileResult: ProfileResult): Map<String, String>

    interface CacheProvider {
        var sessionId: String?
        var sessionIdSavedDateTime: Date?
    }

    /**
     * Captures result of risk profiling session creation.
     */
    data class ProfileResult(
        val sessionId: String,
        val error: Throwable?,
    )

    /**
     * The measurement exists only when a calling context is given; it is created before the lookup
     * and handed to onTimedMeasurement after the headers are built, so the span covers cache
     * lookup, any profiling and the header mapping.
     */
    suspend fun profileForHttpHeaders(callingContext: RiskProfilerCallingContext?): Map<String, String> {
        logger.d("Requesting risk profiling session ID")
        val timedMeasurement = if (callingContext != null) TimedMeasurement() else null
        val result = getCachedOrDoProfile(callingContext)
        isLastProfileSuccessful = result.error == null
        val headers = getHttpHeaders(result)
        if (callingContext != null && timedMeasurement != null) {
            onTimedMeasurement(callingContext, timedMeasurement)
        }
        return headers
    }

    /**
     * Unlike profileForHttpHeaders, the header is built here rather than by the subclass, and the
     * session ID is sent even when the result carries an error.
     */
    suspend fun profilingIdForHttpHeaders(callingContext: RiskProfilerCallingContext?): Map<String, String> {
        logger.i("Requesting risk profiling session ID")
        val timedMeasurement = if (callingContext != null) TimedMeasurement() else null
        val result = getCachedOrDoProfile(callingContext)
        isLastProfileSuccessful = result.error == null
        val headers = mapOf("intuit_profilingid" to result.sessionId)
        if (callingContext != null && timedMeasurement != null) {
            onTimedMeasurement(callingContext, timedMeasurement)
        }
        return headers
    }

    private fun getCachedProfileResult(): ProfileResult? {
        try {
            // A missing ID or a missing save time both count as no cache.
            val sessionId = cacheProvider.sessionId ?: return null
            val lastSessionIdSetTime = cacheProvider.sessionIdSavedDateTime ?: return null
            val now = Date()
            // abs makes a save time in the future, for example from a clock change, count by its
            // distance: saved 2 hours ahead reads as 2 hours elapsed and the entry is still used.
            val timeElapsedSinceCacheSet = abs(now.time - lastSessionIdSetTime.time)
            val expiration = 12.hours.inWholeMilliseconds
            // Strictly less than 43,200,000 ms, so an entry exactly 12 hours old is treated as
            // expired.
            if (timeElapsedSinceCacheSet < expiration) {
                logger.d("Using cached profile result")
                return ProfileResult(sessionId, null)
            }
            return null
        } catch (e: Exception) {
            logger.w("Error reading cached sessionId", e)
            return null
        }
    }

    private suspend fun profileAndCacheSessionId(callingContext: RiskProfilerCallingContext?): ProfileResult {
        logger.d("Starting risk profiling from profileAndCacheSessionId")
        val result = profile()
        val resultError = result.error
        // The cache is written only for an error-free result; a failed result leaves the old cache
        // untouched and is returned as is, so the caller still gets its session ID.
        if (resultError == null) {
            try {
                cacheProvider.sessionId = result.sessionId
                cacheProvider.sessionIdSavedDateTime = Date()
                MetricsEventBroadcaster.broadcastEvent(
                    MetricsEventName.RISK_PROFILING_SUCCESS.value,
                    mapOf(
                        MetricsAttributeName.EVENT_CATEGORY to "api",
                        MetricsAttributeName.RISK_PROFILER_CALLING_CONTEXT to (callingContext?.name ?: "null")),
                    offeringId,
                    true
                )
            } catch (e: Exception) {
                // If storing fails, the metric and onFailure report it, but the returned result
                // still has a null error, so callers count the lookup as successful.
                val failureMessage = e.message ?: e.toString()
                logger.e("Error storing sessionId", e)
                MetricsEventBroadcaster.broadcastEvent(
                    MetricsEventName.RISK_PROFILING_FAILURE.value,
                    mapOf(
                        MetricsAttributeName.EVENT_CATEGORY to "api",
                        MetricsAttributeName.RSS_FAILURE_CODE to failureMessage,
                        MetricsAttributeName.RISK_PROFILER_CALLING_CONTEXT to (callingContext?.name ?: "null")),
                    offeringId,
                    true
                )
                onFailure(failureMessage)
            }
        } else {
            val failureMessage = resultError.message ?: resultError.toString()
            logger.e("Profiling result error", resultError)
            MetricsEventBroadcaster.broadcastEvent(
                MetricsEventName.RISK_PROFILING_FAILURE.value,
                mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to "api",
                    MetricsAttributeName.RSS_FAILURE_CODE to failureMessage,
                    MetricsAttributeName.RISK_PROFILER_CALLING_CONTEXT to (callingContext?.name ?: "null")),
                offeringId,
                true
            )
            onFailure(failureMessage)
        }
        return result
    }

    /**
     * The mutex keeps concurrent callers from profiling in parallel; one waiting behind a
     * successful profile then finds the fresh cache entry.
     */
    suspend fun getCachedOrDoProfile(callingContext: RiskProfilerCallingContext?) = mutex.withLock {
        // Forced mode skips only the cache read; a successful profile is still written to the
        // cache.
        if (testingForceFailure) {
            // ignore any cached result and always profile
            profileAndCacheSessionId(callingContext)
        } else {
            val cachedResult = getCachedProfileResult()
            cachedResult ?: profileAndCacheSessionId(callingContext)
        }
    }
}
