package com.brivador.android.modules.network

import android.app.Activity
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin

/**
 * The API response was successfully parsed, but the response code fell in the range of 4xx.
 */
class ApiError<Success, Failed : Any> (
	errorResponses: List<ErrorResponse<Failed>>,
	successResponses: List<SuccessResponse<Success>> = emptyList(),
	indeterminateResponses: List<IndeterminateResponse> = emptyList()
) : ApiServiceResult<Success, Failed>(
	errorResponses,
	successResponses,
	indeterminateResponses
) {

	override fun display(activity: Activity) {
		// A message is passed only when there is exactly one error and its message is non-empty;
		// otherwise null is passed.
		val message = if (errorResponses.firstOrNull()?.message?.let { it.isNotEmpty() } == true && errorResponses.size == 1) {
			errorResponses.firstOrNull()?.message
		} else {
			null
		}

		AlertDialogHelperKotlin.showGenericErrorAlert(activity, message)
	}

}
