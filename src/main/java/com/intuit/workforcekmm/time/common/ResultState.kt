package com.intuit.workforcekmm.time.common

import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.WorkforceError

/**
 * Used to maintain the state of the response for use in the UI
 */
sealed class ResultState<out T> {
    /**
     * Success state.
     *
     * @property response the response
     */
    data class Success<out T>(val response: T) : ResultState<T>()

    /**
     * Loading and Error carry no payload, so through Nothing and out-variance they fit a
     * ResultState of any T.
     */
    data class Loading(val message: String? = "") : ResultState<Nothing>()

    data class Error(val error: WorkforceError) : ResultState<Nothing>()
}
