package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class SignUpRequest : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    /**
     * Both fields are nullable, so a response may carry either one, both, or neither.
     */
    @Serializable
    data class PersonAccountAndDigitalIdentityResponse(
            val digitalIdentityInfo: DigitalIdentityInfo?,
            val oAuthInfo: OAuthInfo?
    )

    /**
     * Serializes nested, as personInfo then contactInfo.
     */
    @Serializable
    data class PersonProfileInput(val personInfo: PersonInfoInput)

    @Serializable
    data class PersonInfoInput(val contactInfo: ContactInfoInput)

}
