/*
 * Turns credential operations into GraphQL requests sent through the injected GraphQLService.
 * These operations are checking whether a username, email or phone number is available, and
 * creating or replacing password, phone, email and username credentials. Each method builds one
 * request, tags it with a risk-profile context, an authorization type, a flow-identifier mode and
 * a metric name, executes it, casts the returned data to that request's response type, and maps
 * the payload's variants to a result. Availability checks yield a Boolean through the private
 * available() extension, which throws on error variants; mutations yield
 * CreateOrReplaceCredentialResult, turning error variants into Failure values with localized
 * messages read from the Context. The two combined username-and-email methods chain two requests
 * and stop at the first failure, and collectContactInfo chooses which method to run from whichever
 * inputs are non-null.
 */
package com.intuit.identity.feature.credential.http.graphql

import android.content.Context

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.feature.credential.CreateOrReplaceCredentialResult
import com.intuit.identity.feature.credential.CredentialFeature
import com.intuit.identity.feature.credential.http.CredentialService
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.graphql.request
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.util.toE164
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken

/**
 * Keeps no state beyond its two constructor dependencies: graphQLService carries every request,
 * and context is used only to look up the localized strings placed in Failure exceptions.
 */
internal class GraphQLCredentialService(private val graphQLService: GraphQLService, private val context: Context) : CredentialService {
    /**
     * Authorized with the Client credential type, while every mutation below uses User; it also
     * requires an existing flow identifier, whereas the email and phone checks ask for one to be
     * generated if required.
     */
    override suspend fun isUsernameAvailable(username: String, tenantIds: List<String>?): Boolean {
        val result = graphQLService
            .request(CheckUsernameAvailabilityRequest(username))
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_USERNAME_AVAILABILITY)
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("CheckUsernameAvailability")
            .execute()

        // The cast assumes dataAssertNoErrors holds this request's response type, and any other
        // type throws ClassCastException. available() then returns the server's flag on Success or
        // throws on an error variant, so callers get true, false or an exception, never a Failure
        // value.
        return (result.dataAssertNoErrors as CheckUsernameAvailabilityRequest.CheckUsernameAvailabilityResponse)
        .identityDigitalIdentityUsernameAvailable
        .available()
    }

    /**
     * Same shape as the username check, but with the GenerateFlowIdentifierIfRequired mode and the
     * email string sent exactly as given, with no normalization.
     */
    override suspend fun isEmailAvailable(email: String, tenantIds: List<String>?): Boolean {
        val result = graphQLService
            .request(CheckEmailAvailabilityRequest(email))
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_EMAIL_AVAILABILITY)
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .broadcastMetric("CheckEmailAvailability")
            .execute()

        // Shares available() with the other two checks, so an UnauthorizedError or
        // InvalidInputError payload surfaces as a thrown IntuitIdentityInternalException carrying
        // the server's message.
        return (result.dataAssertNoErrors as CheckEmailAvailabilityRequest.CheckEmailAvailabilityResponse)
            .identityEmailCredentialAvailable.available()
    }

    /**
     * The number is converted with toE164 before it goes into the request, and tenantIds, which
     * may be null, travels with it in the request object.
     */
    override suspend fun isPhoneNumberAvailable(phoneNumber: String, tenantIds: List<String>?) : Boolean {
        val result = graphQLService
            .request(CheckPhoneAvailabilityRequest(phoneNumber.toE164(), tenantIds))
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_PHONE_AVAILABILITY)
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .broadcastMetric("CheckPhoneAvailability")
            .execute()

        return (result.dataAssertNoErrors as CheckPhoneAvailabilityRequest.CheckPhoneAvailabilityResponse)
            .identityPhoneCredentialAvailable.available()
    }

    /**
     * Replaces the signed-in user's username; the optional baggage is attached through
     * intuitBaggageHeader. Unlike the availability checks, payload error variants come back as
     * Failure values instead of being thrown.
     */
    override suspend fun replaceUsername(newUsername: String, intuitBaggage: IntuitBaggage?): CreateOrReplaceCredentialResult {
        val result = graphQLService
            .request(ReplaceUsernameRequest(newUsername))
            .intuitBaggageHeader(intuitBaggage)
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_REPLACE_USERNAME)
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("ReplaceUsername")
            .execute()

        // The cast expects the ReplaceUsernameResponse type; a different data type throws
        // ClassCastException before any mapping happens.
        val replaceUsernameResponse = (result.dataAssertNoErrors as ReplaceUsernameRequest.ReplaceUsernameResponse)
            .identityDigitalIdentityReplaceUsername

        // Used as an expression with no else branch, so it covers all five ReplaceUsernamePayload
        // variants. Adding a variant to that type stops this from compiling until a branch is
        // written here and in the two combined methods that inspect the same payload.
        return when(replaceUsernameResponse) {
            is ReplaceUsernamePayload.Success -> CreateOrReplaceCredentialResult.Success
            is ReplaceUsernamePayload.InvalidInputError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_username))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityUsernameMatchesExistingError -> {
                // Only this case, among the username errors, produces
                // CredentialFeature.CredentialMatchesExistingException, typed as Exception, so
                // callers can separate "same as the current username" from other failures by
                // exception type.
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(message = context.getString(R.string.intuit_username_credential_matches_existing_error))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityUsernameUnavailableError -> {
                // Differs from the matches-existing case: an unavailable username yields the
                // generic IntuitIdentityInternalException with its own message, not
                // CredentialMatchesExistingException.
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_username_credential_unavailable_error))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
        }
    }

    //region Password
    override suspend fun createOrReplacePasswordCredential(newPassword: String, intuitBaggage: IntuitBaggage?): CreateOrReplaceCredentialResult {
        // Sends the new password as given; risk profile, baggage, User authorization and a
        // required flow identifier are attached before execute.
        val result = graphQLService
            .request(CreateOrReplacePasswordCredentialRequest(newPassword))
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_CREATE_OR_REPLACE_PASSWORD)
            .intuitBaggageHeader(intuitBaggage)
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("CreateOrReplacePasswordCredential")
            .execute()

        // The payload is bound in the when subject and matched over its five variants; Success
        // maps to Success and each error variant maps to a Failure with a password-specific or
        // shared message.
        return when(
            val payload = (result.dataAssertNoErrors as CreateOrReplacePasswordCredentialRequest.CreateOrReplacePasswordCredentialResponse)
                .identityCreateOrReplacePasswordCredential)
        {
            is CreateOrReplacePasswordCredentialPayload.Success -> {
                CreateOrReplaceCredentialResult.Success
            }
            is CreateOrReplacePasswordCredentialPayload.InvalidInputError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_password))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplacePasswordCredentialPayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplacePasswordCredentialPayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplacePasswordCredentialPayload.PreviouslyUsedPassword -> {
                // A reused password is reported with the same CredentialMatchesExistingException
                // type as a matching username, email or phone, so one catch on that type covers
                // every "same as existing" outcome.
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(message = context.getString(R.string.intuit_identity_update_password_previously_used_password))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
        }
    }

    /**
     * Forwards only password and intuitBaggage to createOrReplacePasswordCredential, so its
     * result, Success or Failure, is exactly what that method returns.
     */
    override suspend fun updatePassword(
        password: String,
        flow: UpdatePasswordFlow?,
        challengeToken: ChallengeToken?,
        redirectUri: String?,
        isAccessTokenRestricted: Boolean,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult {
        return createOrReplacePasswordCredential(password, intuitBaggage)
    }
    //endregion

    //region Phone
    override suspend fun createOrReplacePhoneCredential(newPhoneNumber: String, intuitBaggage: IntuitBaggage?): CreateOrReplaceCredentialResult {
        // The number is normalized with toE164 here, just as in the availability check, so both
        // calls send the number in the same format.
        val result = graphQLService
            .request(CreateOrReplacePhoneCredentialRequest(newPhoneNumber.toE164()))
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_CREATE_OR_REPLACE_PHONE)
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("CreateOrReplacePhoneCredential")
            .execute()

        // Same mapping as the password method, except that the matches-existing variant for phone
        // produces CredentialMatchesExistingException with the phone message.
        return when(
            val payload = (result.dataAssertNoErrors as CreateOrReplacePhoneCredentialRequest.CreateOrReplacePhoneCredentialResponse)
                .identityCreateOrReplacePhoneCredential)
        {
            is CreateOrReplacePhoneCredentialPayload.Success -> {
                CreateOrReplaceCredentialResult.Success
            }
            is CreateOrReplacePhoneCredentialPayload.InvalidInputError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_phone))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplacePhoneCredentialPayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplacePhoneCredentialPayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplacePhoneCredentialPayload.PhoneCredentialMatchesExistingError -> {
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(message = context.getString(R.string.intuit_phone_credential_matches_existing_error))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
        }
    }
    //endregion

    //region Email
    override suspend fun createOrReplaceEmailCredential(newEmailAddress: String, intuitBaggage: IntuitBaggage?): CreateOrReplaceCredentialResult {
        // Email is sent unnormalized; baggage and risk profile are attached before User
        // authorization and the required flow identifier.
        val result = graphQLService
            .request(CreateOrReplaceEmailCredentialRequest(newEmailAddress))
            .intuitBaggageHeader(intuitBaggage)
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_CREATE_OR_REPLACE_EMAIL)
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("CreateOrReplaceEmailCredential")
            .execute()

        // In this standalone method an email equal to the current one becomes a Failure.
        // createOrReplaceUsernameAndEmailCredential instead turns that same variant into Success.
        return when(
            val payload = (result.dataAssertNoErrors as CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialResponse)
                .identityCreateOrReplaceEmailCredential)
        {
            is CreateOrReplaceEmailCredentialPayload.Success -> {
                CreateOrReplaceCredentialResult.Success
            }
            is CreateOrReplaceEmailCredentialPayload.InvalidInputError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_email))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.EmailCredentialMatchesExistingError -> {
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(message = context.getString(R.string.intuit_email_credential_matches_existing_error))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
        }
    }

    /**
     * Email first, then username, as two separate requests. Any email error returns its Failure
     * before the username request is ever sent, so the username is only touched once the email
     * step has succeeded.
     */
    override suspend fun createOrReplaceEmailAndUsernameCredential(
        newEmailAddress: String,
        newUsername: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult {
        // Same settings and metric name as createOrReplaceEmailCredential, so in metrics this step
        // appears as an ordinary email replacement.
        val result = graphQLService
                .request(CreateOrReplaceEmailCredentialRequest(newEmailAddress))
                .riskProfile(RiskProfilerCallingContext.CREDENTIAL_CREATE_OR_REPLACE_EMAIL)
                .authorization(AuthorizationCredentialType.User)
                .intuitBaggageHeader(intuitBaggage)
                .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
                .broadcastMetric("CreateOrReplaceEmailCredential")
                .execute()

        // Used as a statement: the empty Success branch lets control fall through to the username
        // request, and each error branch ends the method with return.
        when (
            val payload = (result.dataAssertNoErrors as CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialResponse)
                .identityCreateOrReplaceEmailCredential)
        {
            is CreateOrReplaceEmailCredentialPayload.Success -> {}
            is CreateOrReplaceEmailCredentialPayload.InvalidInputError -> {
                // An invalid email stops the sequence here; no username request is made.
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_email))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.EmailCredentialMatchesExistingError -> {
                // The message is passed positionally here rather than by name as in the
                // single-credential methods; it is the same email matches-existing string.
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(context.getString(R.string.intuit_email_credential_matches_existing_error))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
        }

        // A second, independent request with the same risk profile, authorization, flow-identifier
        // mode and metric name as replaceUsername. Metrics therefore record two operations for one
        // call of this method.
        val replaceUsernameResult = graphQLService
                .request(ReplaceUsernameRequest(newUsername))
                .riskProfile(RiskProfilerCallingContext.CREDENTIAL_REPLACE_USERNAME)
                .authorization(AuthorizationCredentialType.User)
                .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
                .broadcastMetric("ReplaceUsername")
                .execute()

        // Each username error returns its Failure; the email already replaced stays replaced.
        when ((replaceUsernameResult.dataAssertNoErrors as ReplaceUsernameRequest.ReplaceUsernameResponse)
            .identityDigitalIdentityReplaceUsername)
        {
            is ReplaceUsernamePayload.Success -> {}
            is ReplaceUsernamePayload.InvalidInputError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_username))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityUsernameMatchesExistingError -> {
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(context.getString(R.string.intuit_username_credential_matches_existing_error))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityUsernameUnavailableError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_username_credential_unavailable_error))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
        }

        // Reached only when the username request returned Success.
        return CreateOrReplaceCredentialResult.Success
    }

    /**
     * Username first, then email. As in the email-first variant, both payloads are checked; here
     * an email equal to the current one counts as success.
     */
    override suspend fun createOrReplaceUsernameAndEmailCredential(
        newUsername: String,
        newEmailAddress: String,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult {
        // Username first, then email: a username error returns its Failure before the email
        // request is sent.
        val result = graphQLService
            .request(ReplaceUsernameRequest(newUsername))
            .riskProfile(RiskProfilerCallingContext.CREDENTIAL_REPLACE_USERNAME)
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("ReplaceUsername")
            .execute()

        // Statement form as in the email-first variant; only Success falls through to the email
        // request.
        when (
            val payload = (result.dataAssertNoErrors as ReplaceUsernameRequest.ReplaceUsernameResponse)
                .identityDigitalIdentityReplaceUsername)
        {
            is ReplaceUsernamePayload.Success -> {}
            is ReplaceUsernamePayload.InvalidInputError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_username))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.UnauthorizedError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityLockedOutError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityUsernameMatchesExistingError -> {
                val exception: Exception = CredentialFeature.CredentialMatchesExistingException(context.getString(R.string.intuit_username_credential_matches_existing_error))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
            is ReplaceUsernamePayload.DigitalIdentityUsernameUnavailableError -> {
                val exception = IntuitIdentityInternalException(message = context.getString(R.string.intuit_username_credential_unavailable_error))
                return CreateOrReplaceCredentialResult.Failure(exception)
            }
        }

        // Sent only after the username request reported Success; it uses the same settings and
        // metric name as createOrReplaceEmailCredential.
        val createOrReplaceEmailCredentialResult = graphQLService
                .request(CreateOrReplaceEmailCredentialRequest(newEmailAddress))
                .riskProfile(RiskProfilerCallingContext.CREDENTIAL_CREATE_OR_REPLACE_EMAIL)
                .authorization(AuthorizationCredentialType.User)
                .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
                .broadcastMetric("CreateOrReplaceEmailCredential")
                .execute()

        // Expression form, so the mapped email payload is the method's result. For example, with
        // username Success and email EmailCredentialMatchesExistingError this returns Success,
        // while the email-first variant would return Failure(CredentialMatchesExistingException)
        // for the same email payload.
        return when (
            val createOrReplceEmailCredentialPayload =
                (createOrReplaceEmailCredentialResult.dataAssertNoErrors as CreateOrReplaceEmailCredentialRequest.CreateOrReplaceEmailCredentialResponse)
                    .identityCreateOrReplaceEmailCredential)
        {
            is CreateOrReplaceEmailCredentialPayload.Success -> {
                CreateOrReplaceCredentialResult.Success
            }
            is CreateOrReplaceEmailCredentialPayload.InvalidInputError -> {
                val exception =
                    IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_invalid_input_email))
                // An email error after a successful username step returns Failure, and the
                // username change made by the first request stays in place.
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.UnauthorizedError -> {
                val exception =
                    IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_unauthorized))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            is CreateOrReplaceEmailCredentialPayload.DigitalIdentityLockedOutError -> {
                val exception =
                    IntuitIdentityInternalException(message = context.getString(R.string.intuit_identity_account_locked_out))
                CreateOrReplaceCredentialResult.Failure(exception)
            }
            /*
             * An email that matches the one already on file is treated as a silent success.
             */
            is CreateOrReplaceEmailCredentialPayload.EmailCredentialMatchesExistingError -> {
                CreateOrReplaceCredentialResult.Success
            }
        }
    }

    /**
     * Chooses one operation from which inputs are non-null, tested in fixed order: username and
     * email together, then username alone, then email alone, then phone. The phone is used only
     * when both username and email are null. For example, with username null and both email and
     * phone set, only createOrReplaceEmailCredential runs.
     */
    override suspend fun collectContactInfo(
        newUsername: String?,
        newEmailAddress: String?,
        collectEmailPriority: Boolean,
        newPhoneNumber: String?,
        intuitBaggage: IntuitBaggage?
    ): CreateOrReplaceCredentialResult {
        return when {
            newUsername != null && newEmailAddress != null -> {
                // collectEmailPriority matters only when both username and email are given. True
                // runs the email-first method, where an unchanged email is a Failure; false runs
                // the username-first method, where an unchanged email counts as Success.
                if (collectEmailPriority) {
                    createOrReplaceEmailAndUsernameCredential(
                        newEmailAddress = newEmailAddress,
                        newUsername = newUsername,
                        intuitBaggage = intuitBaggage
                    )
                } else {
                    createOrReplaceUsernameAndEmailCredential(
                        newUsername = newUsername,
                        newEmailAddress = newEmailAddress,
                        intuitBaggage = intuitBaggage
                    )
                }
            }
            // Reached only when newEmailAddress is null, since the first branch took every case
            // with both values set.
            newUsername != null -> {
                replaceUsername(
                    newUsername = newUsername,
                    intuitBaggage = intuitBaggage
                )
            }
            newEmailAddress != null -> {
                createOrReplaceEmailCredential(
                    newEmailAddress = newEmailAddress,
                    intuitBaggage = intuitBaggage
                )
            }
            // Reached only when both newUsername and newEmailAddress are null.
            newPhoneNumber != null -> {
                createOrReplacePhoneCredential(
                    newPhoneNumber = newPhoneNumber,
                    intuitBaggage = intuitBaggage
                )
            }
            else -> {
                // With all four inputs null, no request is sent and the result is a Failure
                // holding a plain Exception rather than IntuitIdentityInternalException.
                CreateOrReplaceCredentialResult.Failure(
                    Exception("Invalid Input Error")
                )
            }
        }
    }

    /**
     * Shared by the three availability checks: it unwraps a CredentialAvailableResult into a
     * Boolean. The when has no else, so it covers the type's three variants, and a new variant
     * must be handled here before this compiles.
     */
    private fun CredentialAvailableResult.available() : Boolean {
        return when (this) {
            is CredentialAvailableResult.Success -> {
                // The Boolean flag carried by the Success payload is returned unchanged; false
                // means the credential is taken, not that the call failed.
                available
            }
            is CredentialAvailableResult.UnauthorizedError -> {
                // Error variants are turned into exceptions carrying the server's message, which
                // is why the availability checks throw while the mutations return Failure values.
                throw IntuitIdentityInternalException(message = message)
            }
            is CredentialAvailableResult.InvalidInputError -> {
                throw IntuitIdentityInternalException(message = message)
            }
        }
    }
}
