/*
 * Turns the caller's sign-up fields into a GraphQL sign-up mutation, and defines serializable
 * classes for both the variables it sends and the response it reads back. The query getter builds
 * its optional pieces one after another: the automatic-sign-up consent, the credential list, the
 * digital identity, the postal address and the test attributes. It then nests them in SignUpInput
 * inside SignUpVariables. A piece with nothing to carry becomes null instead of an empty object.
 * The person profile is the exception: it is always sent, even with an empty address list.
 */
package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.IdentityTenant
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import com.intuit.identity.util.ISOCountryCodeUtil
import com.intuit.identity.util.toE164
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Only appGroup, assetAlias, clientId and riskProfilingHeaders must be given. Every other field
 * may be null and is then left out or nulled in the variables.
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

    /**
     * The getter keeps no cached result, so every read builds a new variables tree from the
     * current property values.
     */
    override val query: GraphQLQuery<SignUpVariables> get() {
        // during automatic IdP sign-up, the consent is sent as false
        val autoSignUpDigitalIdentityConsent = if (isAutomaticIdentityProviderSignUp == true) {
            RelyingPartyExpectationsInput(
                consent = ConsentInput(intuitBranding = false),
            )
        } else {
            null
        }

        // Credentials are added in a fixed order: phone, email, password. For example, an email
        // and a password with no phone give [Email, Password]. Only null skips a credential; an
        // empty string is still added.
        val credentials = buildList {
            // The phone number is converted with toE164 before it is wrapped, so the E.164 form is
            // what the server receives.
            if (phoneNumber != null) {
                add(
                    CredentialInput(
                        credentialType = CredentialType.PhoneNumber,
                        phoneNumber = PhoneNumberCredentialInput(
                            phoneNumber.toE164()
                        ),
                    )
                )
            }

            if (email != null) {
                add(
                    CredentialInput(
                        credentialType = CredentialType.Email,
                        email = EmailCredentialInput(
                            email = email,
                        ),
                    )
                )
            }

            if (password != null) {
                add(
                    CredentialInput(
                        credentialType = CredentialType.Password,
                        password = PasswordCredentialInput(
                            password = password,
                        ),
                    )
                )
            }
        }.ifEmpty { null } // empty list -> null

        // The identity object is dropped only when all four inputs are absent, and here an empty
        // username counts as absent. If any other input is present, an empty username is still
        // passed through as it is.
        val digitalIdentity = if (username.isNullOrEmpty()
            && identityTenant == null
            && credentials == null
            && autoSignUpDigitalIdentityConsent == null) {
            null
        } else {
            // tenantId here and namespaceId in SignUpInput both come from the tenant's
            // namespaceId, so they are both set or both null.
            DigitalIdentityWithCredentialsInput(
                username = username,
                tenantId = identityTenant?.namespaceId,
                credentials = credentials,
                relyingPartyExpectations = autoSignUpDigitalIdentityConsent,
            )
        }

        // At most one address is added, whenever either the country or the postal code is given.
        // The country passes through ISOCountryCodeUtil before sending, so a postal code alone
        // still sends whatever that call returns for a null country.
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

        // This is built unconditionally, so contactInfo carries an empty postalAddresses list when
        // neither a country nor a postal code was given.
        val personProfile = PersonProfileInput(
            personInfo = PersonInfoInput(
                contactInfo = ContactInfoInput(postalAddresses)
            )
        )

        // Each risk-profiling header becomes one key/value attribute. An empty header map gives an
        // empty list, not null. The same tenant namespace is repeated at the top level as
        // namespaceId.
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
                    // With a phone present, fullRiskScreening is false. With no phone, email,
                    // password or federation token, it is true. Otherwise it is left out; for
                    // example, a test account with only an email sends no fullRiskScreening
                    // attribute.
                    if (!phoneNumber.isNullOrEmpty()) {
                        add(AttributeInput("fullRiskScreening", "false"))
                    } else if (email.isNullOrEmpty() && password.isNullOrEmpty() && federationToken.isNullOrEmpty()) {
                        add(AttributeInput("fullRiskScreening", "true"))
                    }
                } else null,
            )
        )
        // Writing ${'$'} keeps the literal dollar sign of the GraphQL variable out of Kotlin
        // string templating. The selected fields match DigitalIdentityInfo and OAuthInfo, which
        // SignUpResponse decodes.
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

    /**
     * SerialName gives the wire names EMAIL, PASSWORD and PHONE, which differ from the Kotlin
     * constant names.
     */
    @Serializable
    enum class CredentialType {
        @SerialName("EMAIL") Email,
        @SerialName("PASSWORD") Password,
        @SerialName("PHONE") PhoneNumber,
    }

    /**
     * The same key/value shape carries both the risk-profiling headers and the test attributes.
     */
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

    /**
     * The nullable fields line up with the pieces the query getter may null out.
     * personProfileInput and intentInput are always present.
     */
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

    @Serializable
    internal data class FinishSignUpResponse(
        val identityFinishSignUpPersonAccountAndDigitalIdentity: SignUpOutput
    )

    @Serializable
    public data class ConsentInput(
        public val intuitBranding: Boolean
    )

    @Serializable
    data class DigitalIdentityInfo(
        val username: String?,
        val pseudonymId: String?,
    )

    /**
     * The query getter sets exactly one payload per credential, the one that matches
     * credentialType, and leaves the other two at their null defaults. SerialName renames the
     * payload fields on the wire to emailCredential, passwordCredential and phoneCredential.
     */
    @Serializable
    data class CredentialInput(
        val credentialType: CredentialType,
        @SerialName("emailCredential") val email: EmailCredentialInput? = null,
        @SerialName("passwordCredential") val password: PasswordCredentialInput? = null,
        @SerialName("phoneCredential") val phoneNumber: PhoneNumberCredentialInput? = null,
    )

    /**
     * credentials is null rather than empty when no credential was given, because of the ifEmpty
     * step in the query getter.
     */
    @Serializable
    data class DigitalIdentityWithCredentialsInput(
        val username: String?,
        val tenantId: String?,
        val credentials: List<CredentialInput>?,
        val relyingPartyExpectations: RelyingPartyExpectationsInput?
    )

    @Serializable
    data class DisplayAddressInput(
        val country: String?,
        val postalCode: String?
    )

    @Serializable
    data class FederationResultInput(
        val federationToken: String
    )

    /**
     * Because redirectUri has a default, the query getter supplies only clientId and every request
     * sends the same redirect URI.
     */
    @Serializable
    data class OAuthCredentialInput(
        val clientId: String,
        val redirectUri: String = "https://oauth2.example/nativeredirect/v1"
    )

    @Serializable
    data class OAuthInfo(val authorizationCode: String?)

    @Serializable
    data class PersonAccountAndDigitalIdentityResponse(
            val digitalIdentityInfo: DigitalIdentityInfo?,
            val oAuthInfo: OAuthInfo?
    )

    @Serializable
    data class RelyingPartyExpectationsInput(
        val consent: ConsentInput?,
    )

    /**
     * SerialName binds the mutation's root result field to this property. Nested identity and
     * OAuth info are nullable, so the reply may carry null for either one.
     */
    @Serializable
    data class SignUpResponse(
        @SerialName("identityNativeSignUpPersonAccountAndDigitalIdentity")
        val personAccountAndDigitalIdentity: PersonAccountAndDigitalIdentityResponse
    )
}
