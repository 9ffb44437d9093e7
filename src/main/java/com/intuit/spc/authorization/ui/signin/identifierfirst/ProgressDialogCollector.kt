/*
 * Turns a Boolean flow into the progress dialog: true shows it through the fragment's dialog
 * wrapper, false dismisses it.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import kotlinx.coroutines.flow.FlowCollector

@Suppress("DuplicatedCode")
internal class ProgressDialogCollector(private val fragment: IdentifierFirstSignInFragment)
    : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) fragment.dialogWrapper.showProgressDialog()
        else fragment.dialogWrapper.dismissProgressDialog()
    }

}
