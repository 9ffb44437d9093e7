package com.intuit.identity

/**
 * The screen [IdentityClient.presentSignInUp] opens first.
 */
enum class SignInUpExperience {
    SignIn,
    SignUp
}
