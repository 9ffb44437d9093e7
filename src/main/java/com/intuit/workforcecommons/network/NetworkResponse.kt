/*
 * A three-way result: a body, an HTTP error code with an optional message, or a caught exception.
 */
package com.intuit.workforcecommons.network

sealed class NetworkResponse<T> {
    class Success<T : Any>(val data: T) : NetworkResponse<T>()
    class Error<T>(val code: Int, val message: String?) : NetworkResponse<T>()
    class Exception<T>(val exception: kotlin.Exception) : NetworkResponse<T>()
}
