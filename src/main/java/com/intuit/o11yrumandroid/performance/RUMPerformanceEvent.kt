/*
 * Pairs a nullable metric with string extra info and forwards start and end to its timers.
 */
package com.intuit.o11yrumandroid.performance

import java.util.HashMap

open class RUMPerformanceEvent<T : RUMPerformanceMetric>(
    var metric: T?,
    var additionalInfo: HashMap<String, String>
) {

    fun start() {
        // Does nothing when metric is null.
        metric?.startTimer()
    }

    fun end() {
        metric?.endTimer()
    }
}
