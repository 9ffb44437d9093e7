package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.IdentityTenant
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import com.intuit.identity.util.ISOCountryCodeUtil
import com.intuit.identity.util.toE164
import kotlinx.serialization.Serializable

/**
 * Builds the native sign-up mutation. Only `appGroup`, `assetAlias` and `clientId` are required,
 * and the other inputs shape which parts of the input are sent.
 */
internal class SignUpRequest(
    val username: String?,
    val email: String?,
    val phoneNumber: String?,
    val password: String?,
    val countryCode: String?,
    val postalCode: String?,
    val appGroup: String,
    val assetAlias: String,
    val clientId: String,
    val securityCategory: String?,
    val identityTenant: IdentityTenant?,
    val riskProfilingHeaders: Map<String, String>,
    val isTestAccount: Boolean = false,
    val federationToken: String? = null,
    val initiationContext: SignUpInitiationContext? = null,
    val isAutomaticIdentityProviderSignUp: Boolean? = null,
) : GraphQLRequest<SignUpRequest.SignUpVariables, SignUpRequest.SignUpResponse> {

    override fun getQuery(): GraphQLQuery<SignUpVariables> {
        // during automatic IdP sign-up, the consent is sent as false
        val autoSignUpDigitalIdentityConsent = if (isAutomaticIdentityProviderSignUp == true) {
            RelyingPartyExpectationsInput(
                consentItemInput = ConsentInput(value = false),
            )
        } else {
            null
        }

        // Credentials are added in the order phone, email, password. Any of them can be missing,
        // and none of them requires another.
        val credentials = buildList {
            if (phoneNumber != null) {
                add(
                    CredentialInput(
                        type = CredentialType.PhoneNumber,
                        phoneNumberCredential = PhoneNumberCredentialInput(
                            phoneNumber.toE164()
                        ),
                    )
                )
            }

            if (email != null) {
                add(
                    CredentialInput(
                        type = CredentialType.Email,
                        emailCredential = EmailCredentialInput(
                            email = email,
                        ),
                    )
                )
            }

            if (password != null) {
                add(
                    CredentialInput(
                        type = CredentialType.Password,
                        passwordCredential = PasswordCredentialInput(
                            password = password,
                        ),
                    )
                )
            }
        }.ifEmpty { null } // empty list -> null

        // A digital identity is sent only if one of these is present. An empty username counts as
        // absent, but if another field is set it is still passed through as-is.
        val digitalIdentity = if (username.isNullOrEmpty()
            && identityTenant == null
            && credentials == null
            && autoSignUpDigitalIdentityConsent == null) {
            null
        } else {
            DigitalIdentityWithCredentialsInput(
                username = username,
                namespaceId = identityTenant?.namespaceId,
                credentials = credentials,
                relyingPartyExpectations = autoSignUpDigitalIdentityConsent,
            )
        }

        // Unlike credentials, this stays a list and is empty when neither value is given. If only
        // one of the two is given, the other goes in as null.
        val postalAddresses = buildList<PostalAddressInput> {
            if (countryCode != null || postalCode != null) {
                add(
                    PostalAddressInput(
                        displayAddress = DisplayAddressInput(
                            ISOCountryCodeUtil.convertToAlpha3CountryCode(countryCode),
                            postalCode,
                        )
                    )
                )
            }
        }

        val personProfile = PersonProfileInput(
            personInfo = PersonInfoInput(
                contactInfo = ContactInfoInput(postalAddresses)
            )
        )

        val variables = SignUpVariables(
            input = SignUpInput(
                digitalIdentityWithCredentialsInput = digitalIdentity,
                personProfileInput = personProfile,
                namespaceId = identityTenant?.namespaceId,
                intentInput = IntentInput(
                    appGroup = appGroup,
                    assetAlias = assetAlias,
                    securityCategory = securityCategory,
                ),
                attributes = riskProfilingHeaders.map { (k, v) -> AttributeInput(k, v) },
                oAuthCredentialInput = OAuthCredentialInput(
                    clientId = clientId,
                ),
                federationResultInput = federationToken?.let { FederationResultInput(federationToken) },
                initiationValue = initiationContext?.value,
                // test accounts get a fixed OTP; risk screening depends on which credentials are given
                testAttributes = if (isTestAccount) buildList {
                    add(AttributeInput("OTP", "000000"))
                    add(AttributeInput("testIdentity", "true"))
                    if (!phoneNumber.isNullOrEmpty()) {
                        add(AttributeInput("fullRiskScreening", "false"))
                    } else if (email.isNullOrEmpty() && password.isNullOrEmpty() && federationToken.isNullOrEmpty()) {
                        add(AttributeInput("fullRiskScreening", "true"))
                    }
                } else null,
            )
        )
        // In a raw string `${'$'}` yields a literal dollar sign, so `$input` reaches the server as
        // the GraphQL variable rather than being read as a Kotlin template.
        return GraphQLQuery(
            query = """
            mutation (${'$'}input: Identity_NativeSignUpPersonAccountAndDigitalIdentityInput!) {
                identityNativeSignUpPersonAccountAndDigitalIdentity(identityNativeSignUpPersonAccountAndDigitalIdentityInput: ${'$'}input) {
                    digitalIdentityInfo {
                        pseudonymId
                        username
                    }
                    oAuthInfo {
                        authorizationCode
                    }
                }
            }
            """.trimIndent(),
            variables = variables,
        )
    }

    @Serializable
    enum class CredentialType {
        Email,
        Password,
        PhoneNumber,
    }

    @Serializable
    data class AttributeInput(
        val key: String,
        val value: String
    )

    @Serializable
    data class IntentInput(
        val appGroup: String,
        val assetAlias: String,
        val securityCategory: String?
    )

    @Serializable
    data class PhoneNumberCredentialInput(
        val phoneNumber: String
    )

    @Serializable
    data class EmailCredentialInput(
        val email: String
    )

    @Serializable
    data class PasswordCredentialInput(
        val password: String
    )

    @Serializable
    data class PostalAddressInput(
        val displayAddress: DisplayAddressInput
    )

    @Serializable
    data class ContactInfoInput(
        val postalAddresses: List<PostalAddressInput>
    )

    @Serializable
    data class PersonInfoInput(
        val contactInfo: ContactInfoInput
    )

    @Serializable
    data class PersonProfileInput(
        val personInfo: PersonInfoInput
    )

    @Serializable
    data class SignUpInput(
        val digitalIdentityWithCredentialsInput: DigitalIdentityWithCredentialsInput?,
        val personProfileInput: PersonProfileInput,
        val namespaceId: String?,
        val intentInput: IntentInput,
        val attributes: List<AttributeInput>,
        val oAuthCredentialInput: OAuthCredentialInput?,
        val testAttributes: List<AttributeInput>?,
        val federationResultInput: FederationResultInput?,
        val initiationValue: String?,
    )

    @Serializable
    data class SignUpVariables(
        val input: SignUpInput
    )

    /**
     * The property name must match the mutation field in the query text for the response to
     * deserialize.
     */
    @Serializable
    internal data class SignUpResponse(
        val identityNativeSignUpPersonAccountAndDigitalIdentity: SignUpOutput
    )

    @Serializable
    internal data class FinishSignUpResponse(
        val identityFinishSignUpPersonAccountAndDigitalIdentity: SignUpOutput
    )
}
