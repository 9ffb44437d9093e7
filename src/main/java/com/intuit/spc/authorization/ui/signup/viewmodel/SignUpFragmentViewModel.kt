/*
 * Holds a progress flag that stays true while the identity client's configuration is refreshed at
 * view-model creation, and exposes it to the fragment as a read-only StateFlow.
 */
package com.intuit.spc.authorization.ui.signup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class SignUpFragmentViewModel(identityClient: IdentityClient) : ViewModel() {
    /**
     * Starts true so collectors show the dialog even before the coroutine runs.
     */
    private val _showProgressDialog = MutableStateFlow(true)
    val showProgressDialog: StateFlow<Boolean> = _showProgressDialog.asStateFlow()

    init {
        viewModelScope.launch {
            _showProgressDialog.value = true
            identityClient.updateConfigurationIfNeeded()
            _showProgressDialog.value = false
        }
    }
}
