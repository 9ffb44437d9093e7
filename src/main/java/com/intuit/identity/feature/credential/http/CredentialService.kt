package com.intuit.identity.feature.credential.http

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.feature.credential.CreateOrReplaceCredentialResult
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken

/***
 * [CredentialService] defines methods to create or update credentials.
 */
internal interface CredentialService {

    /***
     * This method updates a password for the user authenticated by the request [intuitBaggage].
     * @param password This represents the desired password for the customer
     * @param flow indicates the flow
     * @param challengeToken indicates the challenge token (allowUpdateUnverifiedPassword) or password reset token (passwordReset)
     * @param redirectUri indicates the redirect uri
     * @param isAccessTokenRestricted indicates if the request is coming from an access token or ccg flow
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun updatePassword(
        password: String,
        flow: UpdatePasswordFlow?,
        challengeToken: ChallengeToken?,
        redirectUri: String?,
        isAccessTokenRestricted: Boolean,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method creates or replaces the password for the user authenticated by the request [intuitBaggage].
     * If a password credential already exists for the customer it will be replaced and the user's password will not
     * be updated.
     * @param newPassword This represents the desired password for the customer
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun createOrReplacePasswordCredential(
        newPassword: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method creates or replaces the email and username for the user authenticated by the request [intuitBaggage].
     * If an email or username credential already exists for the customer it will be replaced
     * @param newEmailAddress This represents the desired email address for the customer
     * @param newUsername This represents the desired username for the customer
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun createOrReplaceEmailAndUsernameCredential(
        newEmailAddress: String,
        newUsername: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method creates or replaces the username and email for the user authenticated by the request [intuitBaggage].
     * If an email or username credential already exists for the customer it will be replaced
     * @param newUsername This represents the desired username for the customer
     * @param newEmailAddress This represents the desired email address for the customer
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun createOrReplaceUsernameAndEmailCredential(
        newUsername: String,
        newEmailAddress: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method creates or replaces the email for the user authenticated by the request [intuitBaggage].
     * If an email credential already exists for the customer it will be replaced
     * @param newEmailAddress This represents the desired email address for the customer
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun createOrReplaceEmailCredential(
        newEmailAddress: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method replaces the username for the user authenticated by the request [intuitBaggage].
     * @param newUsername This represents the desired username for the customer
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun replaceUsername(
        newUsername: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method creates or replaces the phone number for the user authenticated by the request [intuitBaggage].
     * If a phone credential already exists for the customer it will be replaced
     * @param newPhoneNumber This represents the desired phone number for the customer
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun createOrReplacePhoneCredential(
        newPhoneNumber: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult

    /***
     * This method is used to check whether a username is available for use
     * @param username This represents the desired username
     * @return [Boolean] indicating if the provided username is available.
     */
    @Throws(IntuitIdentityInternalException::class)
    suspend fun isUsernameAvailable(username: String, tenantIds: List<String>?): Boolean

    /***
     * This method is used to check whether an email is available for use
     * @param email This represents the desired email
     * @return [Boolean] indicating if the provided email is available.
     */
    @Throws(IntuitIdentityInternalException::class)
    suspend fun isEmailAvailable(email: String, tenantIds: List<String>?): Boolean
    /***
     * This method is used to check whether a phone number is available for use
     * @param phoneNumber This represents the desired phone number
     * @return [Boolean] indicating if the provided phone number is available.
     */
    @Throws(IntuitIdentityInternalException::class)
    suspend fun isPhoneNumberAvailable(
        phoneNumber: String,
        tenantIds: List<String>?
    ): Boolean

    /***
     * This method is used collect contact information for the requestor
     * @param newUsername This represents the desired new username credential
     * @param newEmailAddress This represents the desired new email address credential
     * @param collectEmailPriority This represents whether or not the collect call is in the collect email priority flow, in which case we do not want to make an email credential update call
     * @param newPhoneNumber This represents the desired new phone number credential
     * @return [CreateOrReplaceCredentialResult]
     */
    suspend fun collectContactInfo(
        newUsername: String? = null,
        newEmailAddress: String? = null,
        collectEmailPriority: Boolean = false,
        newPhoneNumber: String? = null,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult
}
