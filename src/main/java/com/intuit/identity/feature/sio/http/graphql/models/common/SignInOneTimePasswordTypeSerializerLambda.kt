/*
 * Supplies the serializer for SignInOneTimePasswordType through a singleton function object; the
 * file-level suppression lets it call the library-internal createSimpleEnumSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Builds the enum serializer on demand for the lazily initialised companion serializer.
internal object SignInOneTimePasswordTypeSerializerLambda : () -> KSerializer<SignInOption.SignInOneTimePasswordType> {
    /**
     * Each call builds a new serializer that writes constants by their names and uses the fully
     * qualified enum name as the descriptor's serial name.
     */
    override fun invoke(): KSerializer<SignInOption.SignInOneTimePasswordType> = createSimpleEnumSerializer(
        "com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption.SignInOneTimePasswordType",
        SignInOption.SignInOneTimePasswordType.values()
    )
}
