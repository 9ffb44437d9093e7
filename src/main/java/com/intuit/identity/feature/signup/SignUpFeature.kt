/*
 * Registers a new account through a sign-up service and, when the reply carries an authorization
 * code, signs the user in. Signing in clears stored data from a different user, exchanges the code
 * for access and refresh tokens, and then records the new user's sign-in info. If sign-in fails
 * after the account exists, the call throws SignUpWithoutSignInException, so callers know the
 * account was made but no session began. updateUser applies credential changes one at a time and
 * then any profile fields.
 */
package com.intuit.identity.feature.signup

import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityTenant
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.SecurityCategory
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.feature.credential.CreateOrReplaceCredentialResult
import com.intuit.identity.feature.credential.CredentialFeature
import com.intuit.identity.feature.profile.ProfileFeature
import com.intuit.identity.feature.signup.http.SignUpService
import com.intuit.identity.feature.signup.http.graphql.SignUpGraphQLService
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithAuthorizationCode
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import com.intuit.spc.authorization.handshake.internal.security.addUserSignInInfoAsync

class SignUpFeature(
    private val graphQLService: GraphQLService,
    private val credentialFeature: CredentialFeature,
    private val profileFeature: ProfileFeature,
    private val legacyHttpClient: HttpClient,
    private val identityClient: IdentityClient
) {

    /**
     * Lazy, so the GraphQL sign-up service is built on the first sign-up and reads the testing
     * configuration at that point rather than at construction.
     */
    private val signUpService: SignUpService by lazy { SignUpGraphQLService(graphQLService, identityClient.configuration.testingConfiguration) }

    @Throws(IntuitIdentityInternalException::class, SignUpWithoutSignInException::class)
    @Suppress("LongParameterList", "ThrowsCount")
    suspend fun signUp(
        username: String?,
        email: String?,
        phoneNumber: String?,
        password: String?,
        countryCode: String?,
        postalCode: String?,
        appGroup: IntuitAppGroup,
        assetAlias: AssetAlias,
        clientId: String,
        securityCategory: SecurityCategory?,
        identityTenant: IdentityTenant?,
        riskProfilingHeaders: Map<String, String>,
        federationToken: String?,
        initiationContext: SignUpInitiationContext?,
        isAutomaticIdentityProviderSignUp: Boolean?
    ): SignUpResponse {
        // The client's baggage is passed as the last argument, after all of the caller's
        // arguments.
        val response = signUpService.signUp(
            username,
            email,
            phoneNumber,
            password,
            countryCode,
            postalCode,
            appGroup,
            assetAlias,
            clientId,
            securityCategory,
            identityTenant,
            riskProfilingHeaders,
            federationToken,
            initiationContext,
            isAutomaticIdentityProviderSignUp,
            identityClient.intuitBaggage
        )

        // only sign in if the response carries an authorizationCode
        response.authorizationCode?.let { authorizationCode ->
            // A different user's data is deleted before this user's tokens are stored.
            identityClient.authorizationClient.deleteDataIfNewUser(
                response.username,
                response.userIdPseudonym,
                IdentityLibrary.activityTrackerHack.activityReference.get()
            )
            // Any exception from the token exchange or from storing the tokens becomes
            // SignUpWithoutSignInException. saveNewUser is then skipped, so no sign-in info is
            // recorded for a user who has no tokens.
            try {
                getAccessTokenFromAuthorizationCode(authorizationCode)
            } catch (e: Exception) {
                Logger.getInstance().logError("Failed to get access token from authorization code. $e")
                // Network failures carry their message, cause and HTTP status into the new
                // exception. Any other exception produces one with all three null, and its details
                // appear only in the log line above.
                if (e is NetworkCommunicationException) {
                    throw SignUpWithoutSignInException(e.message, e.cause, e.httpStatusCode)
                } else {
                    throw SignUpWithoutSignInException()
                }
            }
            // The caller's own username argument, not the username returned by the service,
            // decides the flag computed in saveNewUser.
            saveNewUser(username, response.username, response.userIdPseudonym, phoneNumber)
        }
        // Returned whether or not sign-in happened, so the result alone does not show whether
        // tokens were stored.
        return SignUpResponse(response.username, response.userIdPseudonym)
    }

    @Suppress("ReturnCount")
    suspend fun updateUser(
        username: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        emailAddress: String? = null,
        phoneNumber: String? = null,
        newPassword: String? = null,
        countryCode: String? = null,
        shouldIgnoreMatching: Boolean = false
    ) {
        // Each non-null field is applied in this order, and a failure throws and stops the later
        // steps. For example, a rejected password leaves an already replaced username in place and
        // skips the email, phone and profile updates.
        username?.let {
            isFailure(credentialFeature.replaceUsername(username), shouldIgnoreMatching)
        }

        newPassword?.let {
            isFailure(credentialFeature.createOrReplacePasswordCredential(newPassword), shouldIgnoreMatching)
        }

        emailAddress?.let {
            isFailure(credentialFeature.createOrReplaceEmailCredential(emailAddress), shouldIgnoreMatching)
        }

        phoneNumber?.let {
            isFailure(credentialFeature.createOrReplacePhoneCredential(phoneNumber), shouldIgnoreMatching)
        }

        // The profile is updated only when a country code, first name or last name is given, so
        // calls that change only credentials end here.
        if (countryCode == null && firstName == null && lastName == null) {
            return
        }

        profileFeature.updateUserProfile(firstName, lastName, countryCode)
    }

    /**
     * Returns nothing despite its name. It throws the failure's exception unless
     * shouldIgnoreMatching is set and the new value matches the existing credential, in which case
     * the failure is silently accepted.
     */
    private fun isFailure(result: CreateOrReplaceCredentialResult, shouldIgnoreMatching: Boolean) {
        if (result is CreateOrReplaceCredentialResult.Failure) {
            if (shouldIgnoreMatching && result.exception is CredentialFeature.CredentialMatchesExistingException) {
                return
            }
            throw result.exception
        }
    }

    /**
     * Exchanges the sign-up authorization code for tokens and stores both the access and refresh
     * tokens through the HTTP client's auth provider.
     */
    private suspend fun getAccessTokenFromAuthorizationCode(authorizationCode: String) {
        val accessTokenInformation = legacyHttpClient.requestAccessTokenWithAuthorizationCode(authorizationCode)
        legacyHttpClient.authProvider.storeAccessAndRefreshTokens(accessTokenInformation, false)
    }

    /**
     * Data left from a different user was deleted before this user's tokens were stored.
     */
    private fun saveNewUser(username: String?, newUsername: String, newUserIdPseudonym: String, phoneNumber: String?) {
        // The flag is true when the sign-up username was null or empty, for example a sign-up that
        // gave only an email.
        val secureData = identityClient.authorizationClient.secureDataInternal
        secureData.addUserSignInInfoAsync(
            newUsername,
            newUserIdPseudonym,
            phoneNumber,
            (username == null || username.isEmpty()),
            null,
            SessionState.Normal
        )
    }

    /**
     * Thrown after the account was created but sign-in failed. httpStatusCode is set only when the
     * cause was a network communication error.
     */
    class SignUpWithoutSignInException(
        override val message: String? = null,
        override val cause: Throwable? = null,
        val httpStatusCode: Int? = null
    ) : IntuitIdentityException()
}
