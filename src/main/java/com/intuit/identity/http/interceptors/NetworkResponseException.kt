/*
 * Wraps a failed NetworkResponse and an optional error code in an internal identity exception,
 * together with a message and an optional cause.
 */
package com.intuit.identity.http.interceptors

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.networking.NetworkResponse

internal open class NetworkResponseException(
    val response: NetworkResponse,
    val errorCode: String?,
    message: String,
    cause: Throwable? = null
) : IntuitIdentityInternalException(cause, message)
