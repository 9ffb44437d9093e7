package com.intuit.spc.authorization.ui.async

/**
 * A class used to decide the result of an async task. Mainly used in
 * [com.intuit.spc.authorization.ui.async.AsyncTaskFragment]
 */
sealed class AsyncResult<T> {
    /**
     * Indicates async task was successful.
     */
    data class Success<T>(val result: T) : AsyncResult<T>()

    /**
     * Indicates async task generated an error.
     */
    data class Error<T>(val exception: Exception) : AsyncResult<T>()
}
