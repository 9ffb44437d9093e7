/*
 * Holds authorization-screen state: a LiveData flag for offering web sign-in, writable only
 * through this class, and a plain redirect flag. configureSignInFromWeb enables the flag when the
 * Bundle allows it and the client can attempt web sign-in.
 */
package com.intuit.spc.authorization

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.sso.canAttemptSignInFromWeb
import kotlinx.coroutines.launch

class AuthorizationClientActivityViewModel(val authorizationClient: AuthorizationClient) : ViewModel() {

    private val _isSignInFromWebEnabled = MutableLiveData<Boolean>()
    val isSignInFromWebEnabled: LiveData<Boolean>
        get() = _isSignInFromWebEnabled

    fun setSignInFromWebEnabled(isSignInFromWebEnabled: Boolean) {
        _isSignInFromWebEnabled.value = isSignInFromWebEnabled
    }

    var shouldNotAutoRedirectToSignIn: Boolean = false

    fun configureSignInFromWeb(bundle: Bundle) {
        viewModelScope.launch {
            // A missing key reads as false, and nothing here ever sets the flag back to false.
            if (bundle.getBoolean("ARG_SIGNIN_ALLOW_SIGN_IN_FROM_WEB", false)) {
                if (authorizationClient.canAttemptSignInFromWeb()) {
                    setSignInFromWebEnabled(true)
                }
            }
        }
    }

}
