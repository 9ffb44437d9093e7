/*
 * Forwards each call to the view model's dismissErrorDialog, as a no-argument callback.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private class DismissErrorDialog(private val viewModel: LocationKitDebugViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissErrorDialog()
    }
}
