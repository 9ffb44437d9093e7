/*
 * Enumerates loading, success, offline and step-up authentication outcome states.
 */
package com.brivador.android.modules.payrollIntegration.viewModels

enum class DataState {
    Loading,
    Success,
    StepUpSuccess,
    StepUpFailed,
    StepUpRequired,
    NoInternetState,
}
