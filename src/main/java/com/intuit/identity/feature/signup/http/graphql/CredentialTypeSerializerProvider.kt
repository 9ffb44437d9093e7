/*
 * Builds the kotlinx serializer for SignUpRequest.CredentialType, pairing entries in values()
 * order with the names EMAIL, PASSWORD and PHONE; the suppression lets it call the library's
 * internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.intuit.identity.feature.signup.http.graphql

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

private object CredentialTypeSerializerProvider : () -> KSerializer<*> {
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): KSerializer<*> =
        createAnnotatedEnumSerializer("com.intuit.identity.feature.signup.http.graphql.SignUpRequest.CredentialType", SignUpRequest.CredentialType.values(), arrayOf("EMAIL", "PASSWORD", "PHONE"), arrayOf(null, null, null), null)

}
