/*
 * Collects a Boolean progress flow into the sign-up fragment: true hides the form and shows the
 * progress dialog, false shows the form and dismisses the dialog.
 */
package com.intuit.spc.authorization.ui.signup

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressVisibilityCollector(
    private val fragment: SignUpFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.hideUiElements()
            fragment.dialogWrapper.showProgressDialog()
        } else {
            fragment.showUiElements()
            fragment.dialogWrapper.dismissProgressDialog()
        }
    }
}
