/*
 * Holds either a success value or an error; covariant parameters let Success fill the error with
 * Nothing and Failure the value, so both fit any LocationResult.
 */
package com.intuit.android.locationkit

sealed class LocationResult<out T, out E> {
    data class Success<T>(val value: T) : LocationResult<T, Nothing>()
    data class Failure<E>(val error: E) : LocationResult<Nothing, E>()

    val isSuccess: Boolean get() = this is Success
    val isFailure: Boolean get() = this is Failure

    companion object {
        fun <T> success(value: T): LocationResult<T, Nothing> = Success(value)
        fun <E> failure(error: E): LocationResult<Nothing, E> = Failure(error)
    }
}
