/*
 * Immutable result of a sign-up: the username, optional scopes and the related sign-in info
 * object.
 */
package com.intuit.spc.authorization.ui.signup.model

import com.intuit.identity.signinup.SignUpSignInInfoObject

data class SignUpResult(
    val username: String,
    val scopes: Collection<String>?,
    val signUpSignInInfoObject: SignUpSignInInfoObject
)
