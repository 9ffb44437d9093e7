/*
 * A no-argument action that signs in with the account on the known-device page.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

internal class KnownDeviceSignInAction(
    private val fragment: IdentifierFirstSignInFragment
) : () -> Unit {

    override fun invoke() {
        fragment.run {
            // Does nothing unless the current page value exists and is KnownDevice.
            viewModel.page.value?.apply {
                if (this is IdentifierFirstSignInViewModel.Page.KnownDevice) {
                    signIn(accountIdentifier, false)
                }
            }
        }
    }

}
