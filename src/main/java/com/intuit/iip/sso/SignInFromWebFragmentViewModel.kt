/*
 * Keeps a web-session-started flag in a ViewModel, so it outlives configuration changes.
 */
package com.intuit.iip.sso

import androidx.lifecycle.ViewModel

class SignInFromWebFragmentViewModel : ViewModel() {
    var didStartWebSession: Boolean = false
}
