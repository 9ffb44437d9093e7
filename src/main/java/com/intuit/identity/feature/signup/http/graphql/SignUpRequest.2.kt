package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

public class SignUpRequest : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    /**
     * Serialized property names become the request's JSON keys, so renaming one changes the
     * payload.
     */
    @Serializable
    public data class ConsentInput(
        public val intuitBranding: Boolean
    )

    @Serializable
    public data class ContactInfoInput(
        public val addresses: List<PostalAddressInput>
    )

}
