/*
 * Fallback result for unclassified failures: it shows the generic error alert with the optional
 * message and emits no analytics.
 */
package com.brivador.android.modules.network

import android.app.Activity

import com.brivador.android.utils.helpers.AlertDialogHelperKotlin

class UnknownError<Success, Failed : Any> constructor(
        errorResponses: List<ErrorResponse<Failed>> = emptyList(),
        successResponses: List<SuccessResponse<Success>> = emptyList(),
        indeterminateResponses: List<IndeterminateResponse> = emptyList(),
        val message: String? = null
) : ApiServiceResult<Success, Failed>(errorResponses, successResponses, indeterminateResponses) {
    override fun display(activity: Activity) {
        AlertDialogHelperKotlin.showGenericErrorAlert(activity, message)
    }

    /**
     * The base implementation is not called, so unlike ServerError and NoInternetError, even the
     * base-class analytics are skipped.
     */
    override fun emitAnalytics(endpoint: String, method: HttpMethod) {
        // No analytics are emitted for unknown errors
    }
}
