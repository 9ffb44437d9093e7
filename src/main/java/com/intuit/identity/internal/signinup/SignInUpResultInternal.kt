/*
 * Closed set of outcomes a sign-in or sign-up flow reports: outcomes without data are singletons,
 * while sign-up requests and failures carry their details.
 */
package com.intuit.identity.internal.signinup

import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier

internal sealed interface SignInUpResultInternal {
    object SignInRequested : SignInUpResultInternal
    /**
     * Both fields may be null when no flow type or prefilled identifier is given.
     */
    data class SignUpRequested(
        val flowType: SignUpConfigurationInternal.SignUpFlowType? = null,
        val prefillAccountIdentifier: AccountIdentifier? = null,
    ) :
        SignInUpResultInternal

    object Success : SignInUpResultInternal
    object Canceled : SignInUpResultInternal
    data class Failed(val exception: Exception) : SignInUpResultInternal
}
