/*
 * The states a paycheck details load can be in: loading, success with the UI data and whether it
 * came from cache, or error. An error's code and message are vars and can be set after
 * construction.
 */
package com.intuit.payroll.ui.viewModels

import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.ui.models.PaycheckDetailsUiData

sealed class PaycheckDetailsState {
    object Loading : PaycheckDetailsState()
    class Success(val uiData: PaycheckDetailsUiData, val fromCache: Boolean) : PaycheckDetailsState()
    class Error(val failureReason: PayrollFailureReason? = null, var errorCode: String? = null, var errorMessage: String? = null) : PaycheckDetailsState()
}
