/*
 * Creates IdentifierFirstSignInViewModel for ViewModelProvider from the fragment's identity client
 * and two flags in its configuration, app-to-app SSO and known-device.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("DuplicatedCode")
internal class IdentifierFirstSignInViewModelFactory(
    private val fragment: IdentifierFirstSignInFragment
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only IdentifierFirstSignInViewModel or a supertype passes; config is read at create
        // time, not factory construction.
        return if (modelClass.isAssignableFrom(IdentifierFirstSignInViewModel::class.java)) {
            IdentifierFirstSignInViewModel(
                fragment.identityClient,
                fragment.fragmentConfig.allowAppToAppSso,
                fragment.fragmentConfig.isKnownDeviceEnabled
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
