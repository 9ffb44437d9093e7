/*
 * Supplies the serializer for SignInOptionType the same way as for the one-time password type,
 * through the library-internal simple enum factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Builds the enum serializer on demand for the lazily initialised companion serializer.
internal object SignInOptionTypeSerializerLambda : () -> KSerializer<SignInOption.SignInOptionType> {
    /**
     * Constants are written by name, so renaming one changes the wire value; the descriptor's
     * serial name is the enum's fully qualified name.
     */
    override fun invoke(): KSerializer<SignInOption.SignInOptionType> = createSimpleEnumSerializer(
        "com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption.SignInOptionType",
        SignInOption.SignInOptionType.values()
    )
}
