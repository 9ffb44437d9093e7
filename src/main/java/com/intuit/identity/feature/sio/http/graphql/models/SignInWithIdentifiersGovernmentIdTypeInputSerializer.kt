/*
 * Builds the kotlinx serializer for the government ID type enum under a GraphQL type name, through
 * internal API that the suppression unlocks. The null name and annotation arrays, each of length
 * two, make every constant encode by its Kotlin name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intuit.identity.feature.sio.http.graphql.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal object SignInWithIdentifiersGovernmentIdTypeInputSerializer :
    () -> KSerializer<SignInWithIdentifiersRequest.SignInWithIdentifiersGovernmentIdTypeInput>
    by {
        createAnnotatedEnumSerializer(
            "Identity_NativeSignInWithIdentifiersGovernmentIdTypeInput",
            SignInWithIdentifiersRequest.SignInWithIdentifiersGovernmentIdTypeInput.values(),
            arrayOfNulls(2),
            arrayOfNulls(2),
            null,
        )
    }
