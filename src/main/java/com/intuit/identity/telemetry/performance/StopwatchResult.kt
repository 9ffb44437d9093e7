/*
 * Wraps a timed operation's outcome, either its result or its caught exception, always paired with
 * timing data.
 */
package com.intuit.identity.telemetry.performance

sealed interface StopwatchResult<T> {
    val stopwatchData: StopwatchData
    class Success<T>(
        val result: T,
        override val stopwatchData: StopwatchData
    ) : StopwatchResult<T>

    class Failure<T>(
        val exception: Exception,
        override val stopwatchData: StopwatchData
    ) : StopwatchResult<T>

}
