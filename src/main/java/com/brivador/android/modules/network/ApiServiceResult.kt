/*
 * Turns the per-request results of one call into a single outcome, walks paged sync responses, and
 * logs failures. apiCallToResult runs the call and sorts each ApiResult into a success,
 * indeterminate or error entry that keeps its list index. It then picks ApiSuccess or ApiError and
 * emits analytics for that result before returning it. iterateApiResponse fetches page 1, then
 * keeps fetching while a paginated response reports more, handing each page's supplemental data
 * and results to the handlers and posting a running sync count. Both rethrow any thrown call after
 * logRetrofitError has logged it.
 */
package com.brivador.android.modules.network

import android.app.Activity
import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import com.squareup.moshi.JsonDataException
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.PaginatedResponse
import com.brivador.android.modules.network.retrofit.ResultResponse
import com.brivador.android.modules.network.retrofit.SupplementalData
import com.brivador.android.modules.network.retrofit.SupplementalDataResponse
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.SyncMessageEvent
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Holds the responses of one call split by outcome; subclasses decide success and how it is
 * displayed.
 */
sealed class ApiServiceResult<Success, Failed : Any>(
	val errorResponses: List<ErrorResponse<Failed>> = emptyList(),
	val successResponses: List<SuccessResponse<Success>> = emptyList(),
	val indeterminateResponses: List<IndeterminateResponse> = emptyList()
) {
	val isNotSuccessful: Boolean
		get() {
			return !isSuccessful
		}

	/**
	 * Stays false unless a subclass overrides it, and isNotSuccessful always follows it.
	 */
	open val isSuccessful: Boolean = false

	val successObjects = successResponses.map { it.obj }
	/**
	 * Errors come first, then indeterminates, each group in its own order.
	 */
	val unsuccessfulResponses: List<ErrorApiResponse> =
		errorResponses + indeterminateResponses


	/**
	 * Sends one tracking event per error and per indeterminate response; successes are not tracked
	 * here.
	 */
	open fun emitAnalytics(endpoint: String, method: HttpMethod) {
		// Error code -45 is reported as a 200 whose data could not be saved
		errorResponses.forEach {
			if (it.code == FAIL_DATABASE_SAVE_CODE) {
				NetworkEventTracking.trackNetworkEvent(
					HttpURLConnection.HTTP_OK,
					endpoint,
					"could not save data",
					method
				)
			} else {
				NetworkEventTracking.trackNetworkEvent(it.code, endpoint, it.message, method)
			}
		}
		// Indeterminates keep their own code but share the text of PARSE_JSON_ERROR_MESSAGE.
		indeterminateResponses.forEach {
			NetworkEventTracking.trackNetworkEvent(
				it.code,
				endpoint,
				"json contract failed",
				method
			)
		}
	}

	/**
	 * No-op by default, so a result without an override shows nothing.
	 */
	open fun display(activity: Activity) {}
}

const val FAIL_DATABASE_SAVE_CODE = -45
internal const val PARSE_JSON_ERROR_MESSAGE = "json contract failed"
internal const val SERVER_ERROR_MESSAGE = "server error"
internal const val SAVE_FAIL_MESSAGE = "could not save data"
/**
 * 401 and 402 skip the critical log in logRetrofitError but are still tracked.
 */
private val ignorableStatusCodes = setOf<Int>(HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_PAYMENT_REQUIRED)

/**
 * expectedIndeterminateStatusCodes lists the codes that may come back indeterminate without
 * turning the result into ApiError.
 */
internal suspend inline fun <Success : Any, Failed : Any> apiCallToResult(
    endpoint: String,
    method: HttpMethod,
    expectedIndeterminateStatusCodes: Set<Int> = setOf(),
    apiCall: suspend () -> List<ApiResult<Success, Failed>>,
): ApiServiceResult<Success, Failed> {
    val result = try {
        apiCall.invoke()
    } catch (t: Throwable) {
        // Logs with method and endpoint, then rethrows, so a thrown call never becomes an
        // ApiServiceResult and emits no analytics here.
        t.logRetrofitError(method, endpoint)
        throw t
    }

    val errors = mutableListOf<ErrorResponse<Failed>>()
    val successes = mutableListOf<SuccessResponse<Success>>()
    val indeterminates = mutableListOf<IndeterminateResponse>()
    // Set by any indeterminate whose code is not expected; it forces ApiError even when there are
    // no errors.
    var hasUnexpectedIndeterminateStatusCode = false

    result.forEachIndexed { index, apiResult ->
        when {
            // Success is checked first, so it wins if an ApiResult reports both success and
            // indeterminate.
            apiResult.isSuccessful -> {
                val successResponse = SuccessResponse(apiResult.successData, apiResult.statusCode, index)
                successes += successResponse
            }

            apiResult.isIndeterminate -> {
                // Example: with the default empty set, an indeterminate 409 logs a critical
                // message and makes the whole result an ApiError.
                if (apiResult.statusCode !in expectedIndeterminateStatusCodes) {
                    WLog.crit("Unexpected indeterminate status code ${apiResult.statusCode} encountered!")
                    hasUnexpectedIndeterminateStatusCode = true
                }

                val indeterminateResponse =
                    IndeterminateResponse(apiResult.indeterminateData, apiResult.statusCode, index)
                indeterminates += indeterminateResponse
            }

            else -> {
                // statusExtra is used unless it is null or blank; with extra "  " and message
                // "Conflict" the error carries "Conflict".
                val message = apiResult.statusExtra?.ifBlank { null } ?: apiResult.statusMessage
                val errorResponse =
                    ErrorResponse(apiResult.errorData, apiResult.statusCode, message, index)
                errors.add(errorResponse)
            }
        }
    }

    // Example: one success plus one expected indeterminate gives ApiSuccess; adding a single error
    // gives ApiError, which still carries the success.
    val serviceResult: ApiServiceResult<Success, Failed> =
        if (errors.isEmpty() && !hasUnexpectedIndeterminateStatusCode) {
            ApiSuccess<Success, Failed>(successes, indeterminates)
        } else {
            ApiError(errors, successes, indeterminates)
        }
    // Analytics run before returning, whichever subclass was chosen.
    serviceResult.emitAnalytics(endpoint, method)
    return serviceResult
}

/**
 * Pages are numbered from 1; returns startingSyncCount plus the item count of every fetched page.
 */
internal suspend inline fun <T : BrivaDorDataResponse<*>> iterateApiResponse(
    request: suspend (Int) -> ResultResponse<T>,
    onPageComplete: (T) -> Unit,
    endpointName: String,
    startingSyncCount: Int = 0,
    noinline preCompleteSupplementalDataHandler: ((SupplementalData, T) -> Unit)? = null,
    noinline postCompleteSupplementalDataHandler: ((SupplementalData, T) -> Unit)? = null,
): Int {
    var page = 1

    // Errors are logged without method or endpoint and rethrown; pages already handled are not
    // undone.
    var result = try {
        request.invoke(page)
    } catch (t: Throwable) {
        t.logRetrofitError()
        throw t
    }
    var syncCount = startingSyncCount

    // Without a pre handler the supplemental data goes to SupplementalDataSaver; a pre handler
    // takes the place of that save.
    if (result is SupplementalDataResponse) {
        if (preCompleteSupplementalDataHandler != null) {
            val supData = result.supplementalData
            val actualData = result.results
            preCompleteSupplementalDataHandler.invoke(supData, actualData)
        } else {
            SupplementalDataSaver.save(result.supplementalData)
        }
    }
    // Runs after any pre handler and before any post handler.
    onPageComplete(result.results)

    // The post handler runs only for supplemental responses, after the page has been handed on.
    if ((result is SupplementalDataResponse) && (postCompleteSupplementalDataHandler != null)) {
        val supData = result.supplementalData
        val actualData = result.results
        postCompleteSupplementalDataHandler.invoke(supData, actualData)
    }

    // Example: starting at 10 with pages of 50 and 20 items posts 60, then 80, and returns 80.
    syncCount += result.results.data.size
    EventBusUtils.post(SyncMessageEvent(endpointName, syncCount))

    // A response that is not a PaginatedResponse stops after page 1; each later page repeats the
    // first-page steps.
    while ((result is PaginatedResponse) && (result.more)) {
        page += 1

        result = try {
            request.invoke(page)
        } catch (t: Throwable) {
            t.logRetrofitError()
            throw t
        }

        if (result is SupplementalDataResponse) {
            if (preCompleteSupplementalDataHandler != null) {
                val supData = result.supplementalData
                val actualData = result.results
                preCompleteSupplementalDataHandler.invoke(supData, actualData)
            } else {
                SupplementalDataSaver.save(result.supplementalData)
            }
        }
        onPageComplete(result.results)

        if ((result is SupplementalDataResponse) && (postCompleteSupplementalDataHandler != null)) {
            val supData = result.supplementalData
            val actualData = result.results
            postCompleteSupplementalDataHandler.invoke(supData, actualData)
        }

        syncCount += result.results.data.size
        EventBusUtils.post(SyncMessageEvent(endpointName, syncCount))
    }

    return syncCount
}

/**
 * Logs a failure by its type; method and endpoint appear in the notice only when both are given.
 */
fun Throwable.logRetrofitError(method: HttpMethod? = null, endpoint: String? = null) {
    val retrofitNotice = if (method != null && endpoint != null) {
        "$method request to $endpoint failed"
    } else {
        "Request failed"
    }
    when {
        // The no-internet check comes first, so it wins over the type checks below it.
        isNoInternetException() -> {
            WLog.error("$retrofitNotice. Likely no internet connection was available", this)
        }
        this is JsonDataException -> {
            WLog.crit("$retrofitNotice. The API response could not be deserialized", this)
        }
        this is HttpException -> {
            // Code 4242 is logged as an app abort and returns before any tracking.
            if (code() == 4242) {
                WLog.warn("Request was aborted by the app")
                return
            }
            // Verb and last path segment come from the raw request and fall back to empty strings.
            val httpVerb = response()?.raw()?.request?.method ?: ""
            val pathSegment = response()?.raw()?.request?.url?.pathSegments?.lastOrNull() ?: ""
            var errorMessage: String = message()
            try {
                if (errorMessage.isEmpty())
                    // Only when the HTTP message is empty is the error body parsed as JSON for
                    // error.message; any failure, including a missing body, leaves the message
                    // empty.
                    errorMessage = JSONObject(response()?.errorBody()?.string()?.ifEmpty { "" } ?: "").let { error ->
                        error.getJSONObject("error").getString("message")
                    }
            } catch (e: Exception) {
            }
            // The transaction id header may be null and is passed on as is.
            val txId = response()?.raw()?.headers?.get("intuit_tid")
            NetworkEventTracking.trackNetworkEvent(code().toString(), pathSegment, errorMessage, httpVerb, txId)

            // Every other HTTP code is tracked; 401 and 402 only skip this critical log.
            if (code() !in ignorableStatusCodes) {
                WLog.crit("$retrofitNotice Received error response ${code()} while doing a $httpVerb request on $pathSegment: $errorMessage")
            }
        }
        // Cancellation is logged as a warning, not as a critical error.
        this is CancellationException -> {
            WLog.warn("$retrofitNotice. Job was canceled")
        }
        else -> {
            WLog.crit("$retrofitNotice. Failure reason is unknown and not expected", this)
        }
    }
}
