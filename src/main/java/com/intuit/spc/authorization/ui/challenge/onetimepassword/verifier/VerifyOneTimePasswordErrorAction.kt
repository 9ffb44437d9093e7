package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

/**
 * What the screen does after a one-time password fails to verify.
 */
enum class VerifyOneTimePasswordErrorAction {
    NONE,
    RETURN_TO_CHALLENGE_OPTIONS_LIST,
    SIGN_IN_AGAIN
}
