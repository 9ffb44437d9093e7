/*
 * Lets a ViewModelProvider build SignUpFragmentViewModel with the fragment's identity client,
 * which a no-argument constructor could not supply.
 */
package com.intuit.spc.authorization.ui.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpFragmentViewModel

class SignUpFragmentViewModelFactory(
    private val fragment: SignUpFragment
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom also accepts a request for any supertype of SignUpFragmentViewModel; every
     * other class throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = if (modelClass.isAssignableFrom(SignUpFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            SignUpFragmentViewModel(fragment.identityClient) as T
        } else {
            throw java.lang.IllegalArgumentException("Unknown ViewModel class")
        }
}
