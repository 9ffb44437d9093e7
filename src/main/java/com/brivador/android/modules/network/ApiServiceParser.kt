package com.brivador.android.modules.network

import java.net.UnknownHostException
import retrofit2.HttpException

class ApiServiceParser<Success, Failed : Any> {
	/**
	 * Parses errors of type [Throwable]
	 *
	 * A missing host maps to [NoInternetError], 5xx responses to [ServerError], 4xx responses to
	 * [ApiError] with one [ErrorResponse] per object, and anything else to [UnknownError].
	 */
	@Suppress("unused")
	fun parseThrowableResponse(
		e: Throwable,
		objs: List<Failed>
	): ApiServiceResult<Success, Failed> {
		return when (e) {
			is UnknownHostException -> NoInternetError()
			is HttpException -> {
				val statusCode: Int = e.code()
				when {
					// Status codes outside 400..599, such as 3xx, fall through to UnknownError.
					statusCode in 500..599 -> ServerError(statusCode)
					statusCode in 400..499 -> {
						// Every object gets the same status and message; an empty objs list yields
						// an ApiError with no errors.
						val errors = objs.map { ErrorResponse(it, e.code(), e.message()) }
						ApiError(errors)
					}
					else -> UnknownError()
				}
			}
			else -> UnknownError()
		}
	}

}
