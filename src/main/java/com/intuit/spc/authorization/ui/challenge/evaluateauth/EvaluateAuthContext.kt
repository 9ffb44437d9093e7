package com.intuit.spc.authorization.ui.challenge.evaluateauth

/**
 * Represents the high level context in which an authentication evaluation is made within the authentication flow.
 */
internal enum class EvaluateAuthContext {
    /**
     * Only these four contexts exist; any exhaustive when over them must handle each.
     */
    SIGN_IN,
    IDENTIFIER_FIRST_SIGN_IN,
    STEP_UP,
    SIGN_UP_CREDIT_KARMA_COLLISION
}
