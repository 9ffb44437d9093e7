package com.intuit.identity.fido.nnl

import com.intuit.identity.fido.FidoAuthenticatorType

/**
 * Returns the mapped NNL policy name for the given FIDO authenticator type.
 */
internal val FidoAuthenticatorType.nnlPolicy: String
    get() = when (this) {
        // The when has no else branch, so adding an authenticator type fails compilation here
        // until it gets a policy.
        FidoAuthenticatorType.BIOMETRIC ->
            "AndroidFingerprint"

        FidoAuthenticatorType.SCREEN_LOCK ->
            "AndroidLockScreen"

        FidoAuthenticatorType.PASSKEY ->
            "WebAuthN_V1"
    }
