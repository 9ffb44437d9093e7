/*
 * Exposes a kotlinx serializer for the verifier request's authentication protocol enum: the object
 * is a zero-argument function delegated to a lambda, so each invoke builds a new serializer
 * through the internal createSimpleEnumSerializer that the file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intuit.identity.feature.sio.http.graphql.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object InitializeVerifierWithCredentialAuthenticationProtocolSerializer :
    () -> KSerializer<InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol> by {
        createSimpleEnumSerializer(
            "com.intuit.identity.feature.sio.http.graphql.models." +
                "InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol",
            InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol.values()
        )
    }
