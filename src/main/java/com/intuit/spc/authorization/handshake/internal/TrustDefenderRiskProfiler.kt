/*
 * Implements RiskProfiler with the ThreatMetrix SDK: construction configures and initializes the
 * shared TMXProfiling singleton, profile() runs one profiling session and returns its session id
 * plus any error, and getHttpHeaders turns that result into request headers. Initialization errors
 * are only logged, so a later profile call may still fail and report it through its error.
 * profile() reports failures inside the returned ProfileResult rather than throwing, and the
 * headers mark failed sessions with an extra suffix and an error-context header.
 */
package com.intuit.spc.authorization.handshake.internal

import android.content.Context

import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.lexisnexisrisk.threatmetrix.TMXConfig
import com.lexisnexisrisk.threatmetrix.TMXEndNotifier
import com.lexisnexisrisk.threatmetrix.TMXProfiling
import com.lexisnexisrisk.threatmetrix.TMXProfilingConnectionsInterface
import com.lexisnexisrisk.threatmetrix.TMXStatusCode
import com.lexisnexisrisk.threatmetrix.tmxprofilingconnections.TMXProfilingConnections

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/***
 * A [RiskProfiler] instance integrated with ThreatMetrix.
 *
 * @param [adapterId] the adapter id sent with the risk profiling data header.
 * @param [threatMetrixOrganizationId] the organization id used in the ThreatMetrix SDK configuration.
 * @param [context] the Android context that initialized the integration and all its components.
 * @param [offeringId] client identifier
 * @param [enableRiskLocationCollection] flag to enable or disable the collection of device location information
 */
internal class TrustDefenderRiskProfiler(
    private val adapterId: String,
    threatMetrixOrganizationId: String,
    context: Context,
    offeringId: String,
    cacheProvider: CacheProvider,
    private val testingForceFailure: Boolean = false,
    enableRiskLocationCollection: Boolean = true,
    onFailure: (String) -> Unit,
    onTimedMeasurement: (RiskProfilerCallingContext, TimedMeasurement) -> Unit,
    private val logger: IdentityLogger = TaggedIdentityLogger("Identity/Risk/ThreatMetrix")
) : RiskProfiler(offeringId, cacheProvider, onFailure, onTimedMeasurement, testingForceFailure) {

    init {
        // Catches Throwable so a failing SDK setup never propagates out of the constructor; the
        // object is still built.
        try {
            logger.i("Beginning ThreatMetrix initialization")

            // Timeout applied to the profiling connections, in seconds per the TimeUnit passed
            // below.
            val connectionTimeoutSeconds = 25
            val connections: TMXProfilingConnectionsInterface =
                TMXProfilingConnections().setConnectionTimeout(connectionTimeoutSeconds, TimeUnit.SECONDS)

            val config = TMXConfig()
                .setFPServer("pf.intuit.com")
                .setContext(context)
                .setOrgId(threatMetrixOrganizationId)
                .setProfilingConnections(connections)
                .setRegisterForLocationServices(enableRiskLocationCollection)
            // getInstance returns a process-wide singleton, so init here configures the same
            // instance that profile() fetches later.
            val tmxProfiling = TMXProfiling.getInstance()
            tmxProfiling.init(config)

            logger.i("ThreatMetrix initialization completed")
        } catch (initializationFailure: Throwable) {
            logger.e("ThreatMetrix initialization error", initializationFailure)
        }
    }

    override suspend fun profile(): ProfileResult {
        // Suspends until the SDK's end notifier or the catch block resumes the continuation; the
        // random UUID is the session id handed to the SDK and the fallback when the result carries
        // none.
        return suspendCoroutine { continuation ->
            val newSessionId = UUID.randomUUID().toString()
            try {
                // The test flag throws before the SDK is touched, so the catch path resumes with
                // the generated id and this exception.
                if (testingForceFailure) throw Exception("Forced failure in client for testing")
                val tmxProfiling = TMXProfiling.getInstance()
                tmxProfiling.profile(
                    newSessionId,
                    TMXEndNotifier { result ->
                        logger.i("ThreatMetrix profiling completed with status: ${result.status?.name}, ${result.status?.desc}")
                        // Any status other than TMX_OK is reported as an error alongside the session ID.
                        continuation.resume(
                            ProfileResult(
                                sessionId = result.sessionID ?: newSessionId,
                                error = if (result.status != TMXStatusCode.TMX_OK) Exception("${result.status?.name}, ${result.status?.desc}") else null
                            )
                        )
                    })
            } catch (failure: Exception) {
                // Only exceptions thrown synchronously by the profile call reach here; later
                // failures arrive through the notifier's status.
                logger.e("Error during ThreatMetrix profiling", failure)
                continuation.resume(ProfileResult(sessionId = newSessionId, error = failure))
            }
        }
    }

    override fun getHttpHeaders(profileResult: ProfileResult): Map<String, String> {
        // Value is adapterId&sessionId, e.g. adapter A and session S give "A&S"; with an error it
        // becomes "A&S&SERVICE_UNAVAILABLE" and intuit_errorcontext carries the error message or
        // "Unknown".
        return mutableMapOf(
            "intuit_risk_profiling_data" to "$adapterId&${profileResult.sessionId}"
        ).apply {
            val error = profileResult.error
            if (null != error) {
                this["intuit_risk_profiling_data"] = this["intuit_risk_profiling_data"] + "&SERVICE_UNAVAILABLE"
                this["intuit_errorcontext"] = (error.message ?: "Unknown")
            }
        }
    }
}
