/*
 * Result type for a server-side failure: it keeps the HTTP code, shows the server-error alert and
 * adds a network event after the base analytics.
 */
package com.brivador.android.modules.network

import android.app.Activity

import com.brivador.android.utils.helpers.AlertDialogHelperKotlin

class ServerError<Success, Failed : Any> constructor(
        val errorCode: Int,
        errorResponses: List<ErrorResponse<Failed>> = emptyList(),
        successResponses: List<SuccessResponse<Success>> = emptyList(),
        indeterminateResponses: List<IndeterminateResponse> = emptyList()
) : ApiServiceResult<Success, Failed>(errorResponses, successResponses, indeterminateResponses) {
    override fun display(activity: Activity) {
        AlertDialogHelperKotlin.showServerErrorAlert(activity)
    }

    override fun emitAnalytics(endpoint: String, method: HttpMethod) {
        super.emitAnalytics(endpoint, method)
        // Passing the Int code selects the Int overload, which converts it to a string (500
        // becomes "500") and sends the message "server error".
        NetworkEventTracking.trackNetworkEvent(errorCode, endpoint, "server error", method)
    }
}
