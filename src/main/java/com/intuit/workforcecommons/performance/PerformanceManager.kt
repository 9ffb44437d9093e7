/*
 * Reports timed customer interactions and app launch timings to an observability performance
 * delegate, with every call gated by a "RUM" kill switch. Starting an interaction launches a
 * coroutine that asks the delegate to create it and, on success, records the event name in a
 * shared set. Ending one proceeds only if that name is recorded: it ends the interaction with a
 * success or failure status, sends the returned metrics and removes the name. A start must
 * therefore complete before its matching end, or the end is dropped. Launch timings are sent on
 * the caller's thread and checked against the kill switch's disk cache instead.
 */
package com.intuit.workforcecommons.performance

import com.intuit.uxfabric.performance.ObservabilityPerformanceDelegate
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.extensions.toLegacyDate
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.toHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import java.util.Collections

object PerformanceManager {

    /**
     * The safe cast yields null when the sandbox delegate is some other type, and every later ?.
     * call then does nothing.
     */
    private val observabilityPerformanceDelegate =
        AppFabricSandbox.performanceDelegate as? ObservabilityPerformanceDelegate

    private val coroutineScope = object : CoroutineScope {
        // The getter builds a new Job on each access, so each launch runs under its own parent on
        // the IO dispatcher, and a failure in one launch does not cancel the others.
        override val coroutineContext get() = Job() + Dispatchers.IO
    }

    /**
     * Wrapped in a synchronized set because delegate callbacks and IO coroutines touch it from
     * different threads. It holds names only, so two starts of one event leave a single entry that
     * one end clears.
     */
    private var activeCustomerInteractions: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    fun createWFTimedCustomerInteraction(event: String, additionalInfo: Map<String, String> = mapOf()) {
        coroutineScope.launch {
            if (KillSwitchService.isKilled("RUM")) {
                WLog.debug("RUM is disabled by KillSwitchService, ignoring createTimedCustomerInteraction() call")
                return@launch
            }

            observabilityPerformanceDelegate?.createTimedCustomerInteraction(
                event,
                additionalInfo
            ) { timedCustomerInteraction, appFabricError ->
                if (appFabricError != null) {
                    WLog.error("$event ended in error " + appFabricError.mDetailMessage)
                } else if (timedCustomerInteraction != null) {
                    // A name is recorded only when the delegate returns an interaction and no
                    // error; after a failed create, ends for this name are ignored.
                    activeCustomerInteractions.add(event)
                }
            }
        }
    }

    fun endWFTimedCustomerInteraction(event: String, success: Boolean, degraded: Boolean = false) {
        coroutineScope.launch {
            if (KillSwitchService.isKilled("RUM")) {
                WLog.debug("RUM is disabled by KillSwitchService, ignoring endTimedCustomerInteraction() call")
                return@launch
            }

            // Ends for names without a successful create return here without logging.
            if (!activeCustomerInteractions.contains(event)) {
                return@launch
            }

            // For example, success = false maps to FAILURE even when degraded is true, since
            // degraded is passed separately.
            val ciStatus = if (success) CIStatus.SUCCESS else CIStatus.FAILURE

            observabilityPerformanceDelegate?.endCustomerInteraction(
                event,
                ciStatus,
                degraded
            ) { performanceEvent, appFabricError ->
                if (appFabricError != null) {
                    WLog.error("$event ended in error " + appFabricError.mDetailMessage)
                } else if (performanceEvent != null) {
                    try {
                        observabilityPerformanceDelegate?.sendMetrics(performanceEvent)
                        WLog.debug("PerformanceManager endWFTimedCustomerInteraction: name: ${performanceEvent.metric?.name}")
                    } catch (e: java.lang.Exception) {
                        WLog.error("Caught exception from observabilityPerformanceDelegate", e)
                    }

                    // Reached even when sendMetrics threw, because the catch swallows the
                    // exception. On an error callback, the name stays recorded.
                    activeCustomerInteractions.remove(event)
                }
            }
        }
    }

    /**
     * Also takes optional extra info. The public overload calls it first with the map and then,
     * after a ClassCastException, with null.
     */
    private fun workaroundEndWFTimedCustomerInteractionHelper(
        event: String,
        success: Boolean,
        additionalInfo: Map<String, String>?,
        degraded: Boolean = false
    ) {
        try {
            val ciStatus = if (success) CIStatus.SUCCESS else CIStatus.FAILURE

            observabilityPerformanceDelegate?.endCustomerInteraction(
                event,
                ciStatus,
                degraded,
                additionalInfo?.toHashMap()
            ) { performanceEvent, appFabricError ->
                if (performanceEvent != null) {
                    try {
                        // The error is checked only when an event came back, so an error with a
                        // null event is not logged and leaves the name recorded.
                        if (appFabricError != null) {
                            WLog.error("$event ended in error " + appFabricError.mDetailMessage)
                            return@endCustomerInteraction
                        } else {
                            observabilityPerformanceDelegate?.sendMetrics(performanceEvent)
                            WLog.debug("PerformanceManager workaroundEndWFTimedCustomerInteractionHelper: name: ${performanceEvent.metric?.name}")
                        }
                    } catch (e: Exception) {
                        WLog.error("Caught exception from observabilityPerformanceDelegate", e)
                    }

                    activeCustomerInteractions.remove(event)
                }
            }
        } catch (ee: Exception) {
            // A ClassCastException with non-null info is rethrown so the caller can retry without
            // info. Any other exception, or a cast failure on the null-info retry, is logged as
            // critical and swallowed.
            if (ee is ClassCastException && additionalInfo != null) throw ee
            WLog.crit("Failed to end interaction: ", ee)
        }
    }

    fun endWFTimedCustomerInteraction(
        event: String,
        success: Boolean,
        additionalInfo: Map<String, String>,
        degraded: Boolean = false
    ) {
        coroutineScope.launch {
            if (KillSwitchService.isKilled("RUM")) {
                WLog.debug("RUM is disabled by KillSwitchService, ignoring endTimedCustomerInteraction() call")
                return@launch
            }

            if (!activeCustomerInteractions.contains(event)) {
                return@launch
            }

            // For example, if ending with info throws ClassCastException, the helper rethrows it,
            // the catch below retries with null info, and a second failure is only logged.
            try {
                workaroundEndWFTimedCustomerInteractionHelper(
                    event,
                    success,
                    additionalInfo.toHashMap(),
                    degraded
                )
            } catch (ee: ClassCastException) {
                WLog.error("$event received CCE exception from AF due to a bug in their code. Switching to workaround")
                workaroundEndWFTimedCustomerInteractionHelper(event, success, null, degraded)
            }
        }
    }

    fun monitorLaunchStats(startDate: Instant, endDate: Instant) {
        val coldStartDuration = endDate - startDate

        // Checks the disk-cached switch rather than isKilled, and runs synchronously without
        // launching a coroutine.
        if (KillSwitchService.isKilledByDiskCache("RUM")) {
            WLog.debug("RUM is disabled by KillSwitchService's disk cache, ignoring monitorLaunchStats() call")
            return
        }

        // A 31-second gap is dropped here, while exactly 30 seconds passes, since the check is
        // strictly greater.
        if (coldStartDuration > 30.seconds) {
            WLog.warn("Ignoring cold start metric longer than 30 seconds (${coldStartDuration.inWholeSeconds}s). The app was likely launched by a background task.")
            return
        }

        // Re-reads the sandbox delegate on each call instead of using the cached field.
        val performanceDelegate =
            AppFabricSandbox.performanceDelegate as? ObservabilityPerformanceDelegate
        performanceDelegate?.sendColdStartUpTime(
            startDate.toLegacyDate(),
            endDate.toLegacyDate()
        )
    }

    fun monitorAppStartInteractive(endDate: Instant) {
        // Locks on the object itself, so concurrent calls run one at a time.
        synchronized(PerformanceManager) {
            if (KillSwitchService.isKilledByDiskCache("RUM")) {
                WLog.debug("RUM is disabled by KillSwitchService's disk cache, ignoring monitorAppStartInteractive() call")
                return
            }

            val performanceDelegate =
                AppFabricSandbox.performanceDelegate as? ObservabilityPerformanceDelegate
            performanceDelegate?.captureAppStartInteractive(endDate.toLegacyDate())
        }
    }
}
