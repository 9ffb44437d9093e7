/*
 * Backs a sign-in follow-up screen that lets the user confirm or edit contact details, then
 * records a continue or skip choice and picks the next step. The editable fields start from
 * welcomeBackDataObject in init. continueButton and skip go through recordContactInfoStatus, which
 * copies only the required fields back into that object, calls the contact-info feature in
 * viewModelScope, and hands the outcome to recordContactInfoStatusCompleted. That method drives
 * the one-shot LiveEvents the UI observes. signInWithVerifierToken is a separate path: it uses up
 * the client's stored verifier token once and maps the server result to an AuthResult or an
 * exception delivered through signInComplete.
 */
package com.intuit.spc.authorization.ui.welcomeback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.common.Country
import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusResult
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.exception.DigitalIdentityLockedException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.RecordContactInfoStatusHandler
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import com.intuit.spc.authorization.handshake.internal.security.saveUserInfoAsync
import com.intuit.spc.authorization.handshake.internal.security.transactionAsync
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import kotlinx.coroutines.launch

/**
 * Implements RecordContactInfoStatusHandler. It also calls its own
 * recordContactInfoStatusCompleted override when the feature call finishes, so success and failure
 * always return through the same handler.
 */
internal class WelcomeBackViewModel(
    val welcomeBackDataObject: WelcomeBackDataObject,
    private val metricsContext: MetricsContext,
    private val identityClient: IdentityClient,
) : ViewModel(), RecordContactInfoStatusHandler {

    /**
     * Receives the outcome of signInWithVerifierToken through launchForAsyncResult:
     * AuthResult.Passed, AuthResult.ChallengeRequired, or one of the exceptions thrown in that
     * method.
     */
    val signInComplete = LiveEvent<AsyncResult<AuthResult>>()

    /**
     * Emitted only after a successful update when phone verification is required and the action
     * was not SKIP.
     */
    val oneTimePassword = LiveEvent<WelcomeBackDataObject>()
    /**
     * Emitted by skip instead of recording anything when phone verification is forced.
     */
    val signUserOut = LiveEvent<Unit>()
    val proceedToPostSignIn = LiveEvent<WelcomeBackDataObject>()
    val showProgressDialog = LiveEvent<Unit>()
    /**
     * Emitted first in recordContactInfoStatusCompleted, on both success and failure.
     */
    val dismissProgressDialog = LiveEvent<Unit>()
    val showSkipDialog = LiveEvent<Unit>()
    /**
     * Carries the exception's localized message, or "Unexpected error" when that message is null.
     */
    val showContinueErrorDialog = LiveEvent<String>()
    val showSkipErrorDialog = LiveEvent<String>()

    // fields
    val isContinueEnabled = MutableLiveData<Boolean>(false)
    /**
     * Set true just before the feature coroutine starts and false as soon as the feature returns,
     * before the result is handled. It stays false when the CONTINUE copy step fails.
     */
    val isInProgress = MutableLiveData(false)
    var phoneUnformattedWithCountryCodeField: String = ""
    /**
     * Not seeded in init. Unless the UI sets it, a CONTINUE that needs a phone update writes ""
     * here and null for phoneCountryField into the data object.
     */
    var phoneFormattedNationalNumberField: String = ""
    var phoneCountryField: Country? = null
    var firstNameField: String = ""
    var lastNameField: String = ""
    var emailField: String = ""
    var isPhoneValid: Boolean = false


    enum class Action {
        CONTINUE,
        SKIP,
    }

    /**
     * Seeds names, phone and email so an untouched field equals the data object's value. As a
     * result, CONTINUE reports no phone change when the user edited nothing.
     */
    init {
        firstNameField = welcomeBackDataObject.firstName
        lastNameField = welcomeBackDataObject.lastName
        phoneUnformattedWithCountryCodeField = welcomeBackDataObject.phoneNumber
        emailField = welcomeBackDataObject.email
    }

    fun continueButton() {
        recordContactInfoStatus(Action.CONTINUE, "Bottom Button")
    }

    /**
     * When verification is forced the user cannot skip, so skipping signs them out and no skip
     * status is recorded.
     */
    fun skip(triggeringButton: String) {
        if (welcomeBackDataObject.isPhoneVerificationForced) {
            signUserOut.value = Unit
        } else {
            recordContactInfoStatus(Action.SKIP, triggeringButton)
        }
    }

    /**
     * The when below is the lambda's result. Each success branch yields an AuthResult, and every
     * other branch throws.
     */
    fun signInWithVerifierToken() = launchForAsyncResult(viewModelScope, signInComplete) {
        // Perform the Sign-In Dance using the specified verifier token
        val verifierToken = identityClient.verifierToken!!
        // Requires identityClient.verifierToken to be set, otherwise the !! throws. The token is
        // cleared only after the call returns, so each token is used once and a second call needs
        // a new token. If the call itself throws, the token is kept.
        val signInWithVerifierTokenResult = identityClient.signInWithVerifierToken(verifierToken, useClientCredentials = false).also {
            identityClient.verifierToken = null
        }
        when(signInWithVerifierTokenResult) {
            is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenNothingElseRequired -> {
                // Store the resulting tokens in the current realm
                identityClient.authorizationClient.storeAccessAndRefreshTokensInternal(signInWithVerifierTokenResult.oauth2Session, isTokenRestricted = false)

                // Finish post customer identification transaction
                identityClient.authorizationClient.secureDataInternal.transactionAsync(
                    SignInWithVerifierTokenTransaction(signInWithVerifierTokenResult)
                )

                // Map any realm ids
                identityClient.authorizationClient.secureDataInternal.saveRealmIds(
                    signInWithVerifierTokenResult.oauth2Session.principalAccounts,
                    identityClient.configuration.assetAlias.value
                )

                // Report back the result
                val userIdentifierInfo = with(signInWithVerifierTokenResult.oauth2Session.digitalIdentity) {
                    // Built from the final session's digital identity so the caller learns the
                    // username, pseudonym, and whether the username was machine generated.
                    UserIdentifierInfo(
                        username = username,
                        userIdPseudonym = pseudonymId,
                        isUsernameAutogenerated = usernameMachineGenerated
                    )
                }
                AuthResult.Passed(userIdentifierInfo)
            }

            is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenSomethingElseRequired -> {
                // Something else is required

                // Map any realm ids
                val intermediateOAuth2Session = signInWithVerifierTokenResult.intermediateOAuth2Session
                // Only an intermediate session has realm ids to map and tokens to store. With no
                // session, nothing is saved and the response stays null.
                val accessAndRefreshTokenResponse = intermediateOAuth2Session?.let {
                    identityClient.authorizationClient.secureDataInternal.saveRealmIds(
                        it.principalAccounts,
                        identityClient.configuration.assetAlias.value
                    )
                    // Repackages the session tokens in the shape
                    // authProvider.storeAccessAndRefreshTokens takes. Token type is fixed to
                    // "bearer", idToken and scope are null, and both refresh fields are null when
                    // the session has no refresh token.
                    AuthorizationService.AccessAndRefreshTokenResponse(
                        accessToken = it.accessToken.token,
                        tokenType = "bearer",
                        expiresIn = it.accessToken.expiresInSeconds,
                        refreshToken = it.refreshToken?.token,
                        refreshTokenExpiresIn = it.refreshToken?.expiresInSeconds,
                        idToken = null,
                        scope = null
                    )
                }

                // Store any tokens included in the response
                accessAndRefreshTokenResponse?.let { identityClient.authorizationClient.authProvider.storeAccessAndRefreshTokens(it, debugContext = false) }

                // Report back the result
                val userIdentifierInfo = signInWithVerifierTokenResult.intermediateOAuth2Session?.digitalIdentity?.let {
                    with(it) {
                        UserIdentifierInfo(
                            username = username,
                            userIdPseudonym = pseudonymId,
                            isUsernameAutogenerated = usernameMachineGenerated
                        )
                    }
                }
                // The challenge list is always empty here. userIdentifierInfo is null when there
                // is no intermediate session or it has no digital identity.
                AuthResult.ChallengeRequired(
                    listOf(),
                    userIdentifierInfo
                )
            }

            is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenAccessDenied -> {
                // Access Denied
                throw AccessDeniedException(
                    identityClient.context,
                    signInWithVerifierTokenResult.code
                )
            }

            is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenDigitalIdentityLocked -> {
                // Digital Identity Locked
                throw DigitalIdentityLockedException(
                    signInWithVerifierTokenResult.lockedUntil,
                    identityClient.context
                )
            }

            is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenUnauthorizedAccountAccess -> {
                // Unauthorized account access
                identityClient.authorizationClient.httpClientInternal.authProvider.deleteRealmData()
                // Realm data is deleted before the error is thrown, so no data from the rejected
                // account remains in the realm.
                throw IntuitIdentityException(message = identityClient.context.getString(R.string.intuit_identity_unauthorized_account_access))
            }

            is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenExpiredVerifierToken -> {
                // Expired Verifier Token
                throw IntuitIdentityException(message = identityClient.context.getString(R.string.intuit_identity_verifier_token_expired))
            }
        }
    }

    /**
     * Shared by continueButton and skip. It sets welcomeBackDataObject.action, which
     * recordContactInfoStatusCompleted later reads to choose the error dialog and the next step,
     * so that field must be assigned before the coroutine is launched.
     */
    private fun recordContactInfoStatus(action: Action, triggeringButton: String) {
        // Broadcast before any other step, so the click is recorded even when the CONTINUE copy
        // step fails and returns early.
        metricsContext.broadcastEvent(
            MetricsEventName.CLICK,
            "dom",
            mapOf(MetricsAttributeName.UI_ELEMENT_ID to triggeringButton)
        )

        when (action) {
            Action.CONTINUE -> {
                // Record a changed phone number
                if (welcomeBackDataObject.isPhoneUpdateRequired || welcomeBackDataObject.isPhoneVerificationRequired) {
                    val validPhoneNumber = phoneUnformattedWithCountryCodeField
                    // Compares against the value seeded in init. An edited number emits
                    // NAME_PHONE_CHANGED_AT_UPDATE once and replaces the stored number. An
                    // unchanged number emits nothing.
                    if (validPhoneNumber != welcomeBackDataObject.phoneNumber) {
                        metricsContext.broadcastEvent(
                            MetricsEventName.NAME_PHONE_CHANGED_AT_UPDATE,
                            "dom"
                        )
                        welcomeBackDataObject.phoneNumber = validPhoneNumber
                    }
                }

                // Any exception while copying fields is only logged. The method then returns
                // before isInProgress is set and before the feature call, so no request is made
                // and no dialog or event is emitted.
                try {
                    welcomeBackDataObject.action = RecordContactInfoStatusAction.CONTINUE

                    // Fields are copied only for the updates the data object marks as required.
                    // Edits to other fields never reach the request.
                    if (welcomeBackDataObject.isEmailUpdateRequired) {
                        welcomeBackDataObject.email = emailField
                    }

                    if (welcomeBackDataObject.isPhoneUpdateRequired || welcomeBackDataObject.isPhoneVerificationRequired) {
                        welcomeBackDataObject.formattedNationalNumber = phoneFormattedNationalNumberField
                        welcomeBackDataObject.phoneNumber = phoneUnformattedWithCountryCodeField
                        welcomeBackDataObject.phoneCountry = phoneCountryField
                    }

                    if (welcomeBackDataObject.isFullNameUpdateRequired) {
                        welcomeBackDataObject.firstName = firstNameField
                        welcomeBackDataObject.lastName = lastNameField
                    }
                } catch (e: Exception) {
                    // Report an error
                    Logger.getInstance().logError("Failed to update account due to missing info.")
                    return
                }
            }

            Action.SKIP -> {
                // SKIP sends the data object's current values unchanged. Only the action differs.
                welcomeBackDataObject.action = RecordContactInfoStatusAction.SKIP
            }

        }

        isInProgress.value = true

        // Update the customer's account info
        viewModelScope.launch {
            // Broadcast the start of the user interaction
            identityClient.identityPerformanceInteraction?.let {
                // Timing is started only when a performance interaction exists. Each result branch
                // completes it under the same prefixed type.
                it.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.UpdateContactInfo.withPrefix)
            }

            val sessionState = identityClient.authorizationClient.secureDataInternal.sessionState
            // With no session state the baggage is null and the feature is called without
            // initiation context.
            val baggage = sessionState?.let { createIntuitInitiationContextBaggage(it) }
            // Call the ContactInfoStatus Feature
            val result = identityClient.contactInfoStatusFeature.recordContactInfoStatus(
                welcomeBackDataObject.action,
                welcomeBackDataObject.email,
                welcomeBackDataObject.username,
                welcomeBackDataObject.firstName,
                welcomeBackDataObject.lastName,
                welcomeBackDataObject.phoneNumber,
                welcomeBackDataObject.isEmailUpdateRequired,
                welcomeBackDataObject.isUsernameUpdateRequired,
                welcomeBackDataObject.isFullNameUpdateRequired,
                welcomeBackDataObject.isPhoneUpdateRequired,
                welcomeBackDataObject.isPhoneVerificationForced || welcomeBackDataObject.isPhoneVerificationRequired,
                baggage
            )
            // viewModelScope runs on the main dispatcher, so LiveEvent and MutableLiveData values
            // can be set directly here and in the completion handler.
            isInProgress.value = false
            when (result) {
                is ContactInfoStatusResult.Failure -> {
                    // Complete Timed Customer Interaction
                    identityClient.identityPerformanceInteraction?.let {
                        it.completeCustomerInteraction(
                            IntuitIdentityPerformanceInteractionType.UpdateContactInfo.withPrefix,
                            InteractionStatus.FAILURE
                        )
                    }
                    // Passes the failure's exception, which leads to the error metric and the
                    // dialog for the current action.
                    recordContactInfoStatusCompleted(result.exception)
                }

                is ContactInfoStatusResult.Success -> {
                    identityClient.identityPerformanceInteraction?.let {
                        it.completeCustomerInteraction(
                            IntuitIdentityPerformanceInteractionType.UpdateContactInfo.withPrefix,
                            InteractionStatus.SUCCESS
                        )
                    }
                    // Called before the stored user info is compared, so the navigation event
                    // fires before saveUserInfoAsync is invoked.
                    recordContactInfoStatusCompleted(null)

                    // Update the identity object if required
                    with(result.checkContactInfoStatusResponse) {
                        // A null response makes all five current values null. Any stored non-null
                        // value then differs, and the save writes nulls.
                        val currentPrimaryEmailAddress = this?.user?.email?.address
                        val currentFirstName = this?.user?.fullName?.firstOrNull()?.firstName
                        val currentLastName = this?.user?.fullName?.firstOrNull()?.lastName
                        // Picks the first phone whose type is "recovery" in any letter case.
                        // Without one, the recovery number is null.
                        val currentRecoveryPhoneNumber =
                            this?.user?.phone?.firstOrNull { phone ->
                                phone.type.equals("recovery", ignoreCase = true)
                            }?.phoneNumber
                        val currentUsername = this?.user?.username
                        identityClient.authorizationClient.secureDataInternal.let { secureDataClient ->
                            if (secureDataClient.primaryEmailAddress != currentPrimaryEmailAddress ||
                                secureDataClient.firstName != currentFirstName ||
                                secureDataClient.lastName != currentLastName ||
                                secureDataClient.recoveryPhoneNumber != currentRecoveryPhoneNumber ||
                                secureDataClient.username != currentUsername
                            ) {
                                // Saves only when at least one of the five stored values differs
                                // from the response, avoiding a write when nothing changed.
                                secureDataClient.saveUserInfoAsync(
                                    currentPrimaryEmailAddress,
                                    currentFirstName,
                                    currentLastName,
                                    currentRecoveryPhoneNumber,
                                    currentUsername
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses welcomeBackDataObject.action as set by recordContactInfoStatus to decide which error
     * dialog to show or which step comes next.
     */
    override fun recordContactInfoStatusCompleted(exception: Exception?) {
        dismissProgressDialog.value = Unit
        if (exception != null) {
            // Handle an error
            metricsContext.broadcastError(
                MetricsEventName.UPDATE_USER_FAILURE,
                MetricsEventBroadcaster.getErrorDomain(javaClass.getPackage()),
                exception
            )

            // A failed CONTINUE shows the continue error dialog and a failed SKIP shows the skip
            // error dialog. Neither emits a navigation event.
            when (welcomeBackDataObject.action) {
                RecordContactInfoStatusAction.CONTINUE -> {
                    // Tell the user
                    showContinueErrorDialog.value = exception.localizedMessage ?: "Unexpected error"
                }
                RecordContactInfoStatusAction.SKIP -> {
                    // Tell the user
                    showSkipErrorDialog.value = exception.localizedMessage ?: "Unexpected error"
                }
            }
        } else {
            // We Successfully Updated the Customer
            metricsContext.broadcastApiEvent(
                MetricsEventName.UPDATE_USER_SUCCESS
            )

            // Proceed with the next step
            if (welcomeBackDataObject.isPhoneVerificationRequired && welcomeBackDataObject.action != RecordContactInfoStatusAction.SKIP) {
                // This branch is taken only when isPhoneVerificationRequired is true and the
                // action is not SKIP. For example, required with CONTINUE leads here, while
                // required with SKIP, or not required, goes to post sign-in.
                // isPhoneVerificationForced is not checked here.
                oneTimePassword.value = welcomeBackDataObject
            } else {
                proceedToPostSignIn.value = welcomeBackDataObject
            }
        }
    }
}
