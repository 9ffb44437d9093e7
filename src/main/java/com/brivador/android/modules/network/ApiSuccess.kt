/*
 * Wraps a batch of success responses, plus any indeterminate ones, as an API result that counts as
 * successful only when nothing is indeterminate.
 */
package com.brivador.android.modules.network

import android.app.Activity
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin

internal class ApiSuccess<Success : Any, Failed : Any>(
    responses: List<SuccessResponse<Success>> = emptyList(),
    indeterminateResponses: List<IndeterminateResponse> = emptyList(),
) : ApiServiceResult<Success, Failed>(
    successResponses = responses,
    indeterminateResponses = indeterminateResponses,
) {

    /**
     * One indeterminate response makes the whole result unsuccessful, even when successes exist.
     */
    override val isSuccessful: Boolean
        get() = indeterminateResponses.isEmpty()

    override fun display(activity: Activity) {
        AlertDialogHelperKotlin.showGenericErrorAlert(activity)
    }
}
