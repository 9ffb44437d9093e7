/*
 * Result type for a request made without connectivity: it shows the no-internet alert and adds a
 * network event after the base analytics.
 */
package com.brivador.android.modules.network

import android.app.Activity

import com.brivador.android.utils.helpers.AlertDialogHelperKotlin

class NoInternetError<Success, Failed : Any> constructor(
        errorObjects: List<ErrorResponse<Failed>> = emptyList(),
        successObjects: List<SuccessResponse<Success>> = emptyList(),
        indeterminateResponses: List<IndeterminateResponse> = emptyList()
) : ApiServiceResult<Success, Failed>(errorObjects, successObjects, indeterminateResponses) {
    override fun display(activity: Activity) {
        AlertDialogHelperKotlin.showNoInternetAlert(activity)
    }

    override fun emitAnalytics(endpoint: String, method: HttpMethod) {
        super.emitAnalytics(endpoint, method)
        // There is no HTTP status here, so the code is reported as the string "Unset" through the
        // String/HttpMethod overload, after the base-class analytics.
        NetworkEventTracking.trackNetworkEvent("Unset", endpoint, "No Internet", method)
    }
}
