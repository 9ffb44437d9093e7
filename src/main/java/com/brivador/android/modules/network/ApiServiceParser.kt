package com.brivador.android.modules.network

import java.net.UnknownHostException
import retrofit2.HttpException

class ApiServiceParser<Success, Failed : Any> {
	/**
	 * Parses errors of type [Throwable]
	 *
	 * A missing host maps to [NoInternetError], 5xx responses to [ServerError], 4xx responses to
	 * [ApiError] with one [ErrorResponse] per object, and anything else to [UnknownError]. The
	 * results of earlier requests of the same push, if given, are carried in each of them.
	 */
	@Suppress("unused")
	fun parseThrowableResponse(
		e: Throwable,
		objs: List<Failed>,
		errorResponses: List<ErrorResponse<Failed>> = emptyList(),
		successResponses: List<SuccessResponse<Success>> = emptyList()
	): ApiServiceResult<Success, Failed> {
		return when (e) {
			is UnknownHostException -> NoInternetError(errorResponses, successResponses)
			is HttpException -> {
				val statusCode: Int = e.code()
				when {
					// Status codes outside 400..599, such as 3xx, fall through to UnknownError.
					statusCode in 500..599 -> ServerError(statusCode, errorResponses, successResponses)
					statusCode in 400..499 -> {
						// Every object gets the same status and message; an empty objs list yields
						// an ApiError with no errors.
						val errors = objs.map { ErrorResponse(it, e.code(), e.message()) }
						ApiError(errorResponses + errors, successResponses)
					}
					else -> UnknownError(errorResponses, successResponses)
				}
			}
			else -> UnknownError(errorResponses, successResponses)
		}
	}

}
