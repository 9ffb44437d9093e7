/*
 * Offers stateless helpers for the observability setup: a map put that skips nulls, endpoint
 * selection for trace export and RUM by environment, and a debug dump of a RUM event's timing. No
 * function keeps state, so they can be called in any order.
 */
package com.intuit.uxfabric.performance.observability

import com.intuit.o11yrumandroid.performance.network.RumEnvironment
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.Logger

/**
 * Utils class for Observability
 */
object ObservabilityUtils {
    /**
     * A null value leaves the map untouched, so an existing entry under key is kept rather than
     * removed.
     */
    fun MutableMap<String, Any>.putNotNull(key: String, value: String?) {
        if (value == null) return
        this[key] = value
    }

    /**
     * The extension and this wrapper would compile to the same JVM signature, so the rename avoids
     * the clash and gives Java callers a plain three-argument method.
     */
    @JvmName("putNotNullInMap")
    fun putNotNull(map: MutableMap<String, Any>, key: String, value: String?) = map.putNotNull(key, value)

    const val TAG = "ObservabilityUtils"

    /**
     * Based on current environment type, get FCI endpoint for reporting Observability data
     *
     * @param environmentType a [EnvironmentType]
     * @return [String]
     */
    fun generateObservabilityFCIEndpoint(environmentType: EnvironmentType): String {
        // Every non-production environment shares the e2e endpoint. The when has no else, so a new
        // EnvironmentType entry needs its own branch here and in generateRUMPerformanceEndpoint.
        return when (environmentType) {
            EnvironmentType.LOCAL, EnvironmentType.E2E, EnvironmentType.QA, EnvironmentType.PERF -> {
                "https://rum-e2e.api.vendor.example/v1/trace"
            }

            EnvironmentType.PROD -> {
                "https://rum.api.vendor.example/v1/trace"
            }
        }
    }

    /**
     * Based on current environment type, get RUM endpoint for reporting Observability data
     *
     * @param environmentType a [EnvironmentType]
     * @return [RumEnvironment]
     */
    fun generateRUMPerformanceEndpoint(environmentType: EnvironmentType): RumEnvironment {
        return when (environmentType) {
            EnvironmentType.LOCAL, EnvironmentType.E2E, EnvironmentType.QA, EnvironmentType.PERF -> {
                RumEnvironment.E2E
            }

            EnvironmentType.PROD -> {
                RumEnvironment.PROD
            }
        }
    }

    fun logRUMEvent(
        eventName: String?,
        startTime: Long?,
        endTime: Long?,
        interrupted: Boolean?,
        interruptedDuration: Long?
    ) {
        var message = "name: $eventName\n"
        message += "start: $startTime\n"
        message += "end: $endTime\n"
        message += "interrupted: $interrupted\n"
        message += "interruptedDuration: $interruptedDuration\n"
        // Duration is added only when both times are present. For example, start 1000 and end 1500
        // add "duration: 500". Null fields are printed as "null".
        if (startTime != null && endTime != null) {
            message += "duration: ${endTime - startTime}\n"
        }
        Logger.logDebug(
            TAG,
            message
        )
    }

}
