/*
 * Exposes credential checks and writes as suspend calls that forward to one CredentialService,
 * built on first use from the GraphQL service and the identity client's context. The three
 * availability checks turn optional tenants into namespace IDs before delegating. Each write
 * except updatePassword attaches identityClient.intuitBaggage, read at the moment of the call.
 * updatePassword instead passes through whatever baggage its caller supplies, which may be null.
 * Each write returns CreateOrReplaceCredentialResult.
 */
package com.intuit.identity.feature.credential

import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityTenant
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.feature.credential.http.CredentialService
import com.intuit.identity.feature.credential.http.graphql.GraphQLCredentialService
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken

@Suppress("unused")
class CredentialFeature internal constructor(
    private val graphQLService: GraphQLService,
    private val identityClient: IdentityClient
) {

    /**
     * Lazy (synchronized by default) builds the service once, on the first call of any method, so
     * identityClient.context is read only at that point and the same service serves every later
     * call.
     */
    private val credentialService: CredentialService by lazy {
        GraphQLCredentialService(graphQLService, identityClient.context)
    }

    @Throws(IntuitIdentityInternalException::class)
    suspend fun isUsernameAvailable(
        username: String,
        tenantIds: List<IdentityTenant>? = null
    ): Boolean = credentialService.isUsernameAvailable(
        username,
        tenantIds?.map { it.namespaceId }
    )

    /**
     * Maps tenants the same way as isUsernameAvailable.
     */
    @Throws(IntuitIdentityInternalException::class)
    suspend fun isEmailAvailable(
        email: String,
        tenantIds: List<IdentityTenant>? = null
    ): Boolean = credentialService.isEmailAvailable(
        email,
        tenantIds?.map { it.namespaceId }
    )

    /**
     * Maps tenants the same way, but delegates to the service's isPhoneNumberAvailable.
     */
    @Throws(IntuitIdentityInternalException::class)
    suspend fun isPhoneAvailable(
        phone: String,
        tenantIds: List<IdentityTenant>? = null
    ): Boolean = credentialService.isPhoneNumberAvailable(
        phone,
        tenantIds?.map { it.namespaceId }
    )

    /**
     * The baggage is fetched fresh on each call rather than stored, so a change to the client's
     * baggage applies to the next request.
     */
    suspend fun replaceUsername(
        newUsername: String
    ): CreateOrReplaceCredentialResult = credentialService.replaceUsername(
        newUsername,
        identityClient.intuitBaggage
    )

    suspend fun createOrReplacePasswordCredential(
        newPassword: String
    ): CreateOrReplaceCredentialResult = credentialService.createOrReplacePasswordCredential(
        newPassword,
        identityClient.intuitBaggage
    )

    suspend fun createOrReplacePhoneCredential(
        newPhoneNumber: String
    ): CreateOrReplaceCredentialResult = credentialService.createOrReplacePhoneCredential(
        newPhoneNumber,
        identityClient.intuitBaggage
    )

    suspend fun createOrReplaceEmailCredential(
        newEmailAddress: String
    ): CreateOrReplaceCredentialResult = credentialService.createOrReplaceEmailCredential(
        newEmailAddress,
        identityClient.intuitBaggage
    )

    /**
     * Uses a different service method from createOrReplaceUsernameAndEmailCredential, even though
     * both take the same two values in swapped order.
     */
    suspend fun createOrReplaceEmailAndUsernameCredential(
        newEmailAddress: String,
        newUsername: String
    ): CreateOrReplaceCredentialResult = credentialService.createOrReplaceEmailAndUsernameCredential(
        newEmailAddress,
        newUsername,
        identityClient.intuitBaggage
    )

    suspend fun createOrReplaceUsernameAndEmailCredential(
        newUsername: String,
        newEmailAddress: String
    ): CreateOrReplaceCredentialResult = credentialService.createOrReplaceUsernameAndEmailCredential(
        newUsername,
        newEmailAddress,
        identityClient.intuitBaggage
    )

    /**
     * Named arguments keep the three nullable strings from being mixed up when passed on; the
     * strings default to null, collectEmailPriority defaults to false, and the baggage comes from
     * the client.
     */
    suspend fun collectContactInfo(
        newUsername: String? = null,
        newEmailAddress: String? = null,
        collectEmailPriority: Boolean = false,
        newPhoneNumber: String? = null,
    ): CreateOrReplaceCredentialResult = credentialService.collectContactInfo(
        newUsername = newUsername,
        newEmailAddress = newEmailAddress,
        collectEmailPriority = collectEmailPriority,
        newPhoneNumber = newPhoneNumber,
        intuitBaggage = identityClient.intuitBaggage
    )

    /// UPDATE PASSWORD
    suspend fun updatePassword(
        password: String,
        flow: UpdatePasswordFlow,
        challengeToken: ChallengeToken?,
        redirectUri: String,
        isAccessTokenRestricted: Boolean,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult = credentialService.updatePassword(
        password,
        flow,
        challengeToken,
        redirectUri,
        isAccessTokenRestricted,
        intuitBaggage
    )

    /**
     * Nested, so callers refer to it as CredentialFeature.CredentialMatchesExistingException; the
     * message passes through as internalMessage.
     */
    class CredentialMatchesExistingException(
        message: String
    ) : IntuitIdentityInternalException(
        internalMessage = message
    )

}
