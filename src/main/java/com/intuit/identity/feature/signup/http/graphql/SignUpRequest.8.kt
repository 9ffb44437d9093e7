package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class SignUpRequest(private val phoneNumber: String) :
    GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    /**
     * ${'$'} emits a literal dollar sign for GraphQL variables, since a bare $request would be
     * Kotlin string interpolation. Whitespace runs, including newlines, collapse to single spaces,
     * so the query travels as one line.
     */
    override val query = """
        mutation SignUp(${'$'}request: SignUpRequest!) {
          signUp(request: ${'$'}request) {
            validations {
              validationTransform {
                ... on WeakPasswordValidationError {
                  reason
                }
              }
            }
          }
        }
    """.trimIndent().replace("""\s+""".toRegex(), " ")

    override val operationName = "SignUp"

    /**
     * The phone number is the only value passed into the request input.
     */
    override val variables = SignUpVariables(
        request = SignUpRequestInput(
            phoneNumber = phoneNumber,
        ),
    )

    @Serializable
    data class SignUpVariables(
        val request: SignUpRequestInput,
    )

    @Serializable
    data class SignUpResponse(
        val signUp: SignUpResponseData,
    )

    @Serializable
    data class PhoneNumberCredentialInput(
        val phoneNumber: String,
    )

    @Serializable
    data class PostalAddressInput(
        val displayAddress: DisplayAddressInput,
    )

    @Serializable
    data class RelyingPartyExpectationsInput(
        val consent: ConsentInput?,
    )

}
