package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Named lambda that clears the current error.
 */
class ClearSessionErrorAction(
    private val viewModel: LocationKitDebugViewModel
) : () -> Unit {
    /**
     * Calls clearError on every invocation, with nothing guarding repeated calls.
     */
    override fun invoke() {
        viewModel.clearError()
    }
}
