package com.intuit.spc.authorization.handshake.internal.http.data

/**
 * The flow in which a password is updated.
 */
enum class UpdatePasswordFlow {
    SIGN_IN,
    IDF_SIGN_IN,
    COLLECT,
    STEP_UP
}
