package com.brivador.android.modules.network

import android.app.Activity

sealed class ApiServiceResult<Success, Failed>(
	val errorResponses: List<ErrorResponse<Failed>> = emptyList(),
	val successResponses: List<SuccessResponse<Success>> = emptyList(),
	val indeterminateResponses: List<IndeterminateResponse> = emptyList()
) {
	val isNotSuccessful: Boolean
		get() {
			return !isSuccessful
		}

	/**
	 * The base value is false, so isNotSuccessful is true unless a subclass overrides this.
	 */
	open val isSuccessful: Boolean = false

	/**
	 * Computed once at construction from the constructor lists.
	 */
	val successObjects = successResponses.map { it.obj }
	val unsuccessfulResponses: List<ErrorApiResponse> =
		errorResponses + indeterminateResponses


	open fun emitAnalytics(endpoint: String, method: HttpMethod) {
		// Error code -45 is reported as a 200 whose data could not be saved
		errorResponses.forEach {
			if (it.code == -45) {
				NetworkEventTracking.trackNetworkEvent(
					200,
					endpoint,
					"could not save data",
					method
				)
			} else {
				NetworkEventTracking.trackNetworkEvent(it.code, endpoint, it.message, method)
			}
		}
		// Each indeterminate response is tracked with the same fixed message.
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
	 * Does nothing unless a subclass overrides it.
	 */
	open fun display(activity: Activity) {}
}
