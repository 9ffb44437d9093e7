package com.brivador.android.modules.payrollIntegration.viewModels

/**
 * The MoneyDataState is used within the Money View Model to track
 * the current step we are in the Money Home Money Management process.
 */
enum class MoneyDataState {
    /**
     * Initial state, and posted again at the start of every check.
     */
    Loading,
    Success,
    StepUpNotRequired,
    StepUpSuccess,
    StepUpFailed,
    StepUpRequired,
    NoInternetState,
    ResumeSelfSetup,
}
