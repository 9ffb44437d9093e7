/*
 * Supplies the serializer for SignInOptionGovernmentIdType through the library-internal annotated
 * enum factory, with an explicit serial name instead of the class name.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer on demand for the lazily initialised companion serializer.
internal object SignInOptionGovernmentIdTypeSerializerLambda : () -> KSerializer<SignInOption.SignInOptionGovernmentIdType> {
    /**
     * The two null names keep each constant's own name on the wire, arrayOfNulls(2) adds no
     * per-constant annotations and the last null adds no class annotations; both arrays are read
     * per constant, so their length must match values().
     */
    override fun invoke(): KSerializer<SignInOption.SignInOptionGovernmentIdType> = createAnnotatedEnumSerializer(
        "Identity_NativeSignInOptionGovernmentIdType",
        SignInOption.SignInOptionGovernmentIdType.values(),
        arrayOf(
            null,
            null,
        ),
        arrayOfNulls(2),
        null,
    )
}
