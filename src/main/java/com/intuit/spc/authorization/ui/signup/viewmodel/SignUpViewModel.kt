/*
 * Drives the account-creation screens. Each public method launches a coroutine in viewModelScope
 * and calls the identity client's sign-up, sign-in or availability-check services. It records
 * timed performance interactions and metrics, and reports outcomes only by posting to the
 * LiveEvent fields that the UI observes. The minimal flows first check whether the phone number or
 * email can already sign in, and call signUp(true) only when it cannot; accountUpdate updates an
 * existing user instead of creating one. signUpSignInInfoObject, built lazily from
 * signUpDataObject, is updated along the way and handed on in the success result.
 */
package com.intuit.spc.authorization.ui.signup.viewmodel

import com.intuit.spc.authorization.handshake.internal.security.transactionAsync
import com.intuit.spc.authorization.ui.welcomeback.SignInWithVerifierTokenTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitAppReference
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.SignUpConfiguration
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType.CheckEmailAddressAvailability
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType.CheckPhoneNumberAvailability
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.feature.signup.SignUpFeature
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.identity.http.graphql.GraphQLException
import com.intuit.identity.internal.signinup.signup.CanSignInInput
import com.intuit.identity.internal.signinup.signup.CanSignInResponse
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal.SignUpFlowType
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.identity.util.ISOCountryCodeUtil
import com.intuit.iip.common.LiveEvent
import com.intuit.networking.remediation.RemediationCanceledException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.Offerings
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.handshake.internal.http.requests.collectConsentAsync
import com.intuit.spc.authorization.handshake.internal.security.saveRealmIds
import com.intuit.spc.authorization.ui.signup.SignUpDataObject
import com.intuit.spc.authorization.ui.signup.model.SignUpResult

import java.util.Locale

import kotlinx.coroutines.launch

/**
 * federationToken and initiationContext are passed unchanged to every signUp call.
 * signUpDataObject is read when each coroutine runs, so changes made to it between calls affect
 * the next request.
 */
internal class SignUpViewModel(
    val identityClient: IdentityClient,
    private val metricsContext: MetricsContext,
    val signUpDataObject: SignUpDataObject,
    private val federationToken: String?,
    private val initiationContext: SignUpInitiationContext?
) : ViewModel() {

    /**
     * Built once, on first access, from the signUpDataObject values current at that moment. Later
     * changes to signUpDataObject reach it only where accountUpdate and signUp copy fields in
     * explicitly. A flow type not matched below leaves signUpFlowType null.
     */
    val signUpSignInInfoObject: SignUpSignInInfoObject by lazy {
        SignUpSignInInfoObject().also {
            it.username = signUpDataObject.username
            it.emailAddress = signUpDataObject.email
            it.accountRecoveryPhone = signUpDataObject.phoneNumber
            it.country = signUpDataObject.country
            it.postal = signUpDataObject.postal
            it.forcedPhoneVerification = signUpDataObject.forcePhoneVerifications
            it.defaultPhoneCountryList = signUpDataObject.defaultPhoneList
            it.signUpFlowType =
                when (signUpDataObject.flowType) {
                    SignUpFlowType.NORMAL -> SignUpConfiguration.Flow.Classic
                    SignUpFlowType.MINIMAL_PHONE -> SignUpConfiguration.Flow.MinimalPhone
                    SignUpFlowType.MINIMAL_EMAIL_AND_PHONE -> SignUpConfiguration.Flow.MinimalEmailAndPhone
                    else -> null
                }
        }
    }

    /**
     * Outcomes are reported only through these events, often several in a row for one result, for
     * example hideProgressDialogEvent, then enableCreateAccountButtonEvent, then an error event.
     */
    val updateUserFailureEvent = LiveEvent<Exception>()
    val phoneNumberUnavailableEvent = LiveEvent<CanSignInResponse>()
    val emailAddressUnavailableEvent = LiveEvent<CanSignInResponse>()
    val signUpFailedEvent = LiveEvent<Exception>()
    val signUpSuccessEvent = LiveEvent<SignUpResult>()
    val showCaptchaEvent = LiveEvent<Unit>()
    val showPhoneVerification = LiveEvent<Unit>()
    val hideProgressDialogEvent = LiveEvent<Unit>()
    val enableCreateAccountButtonEvent = LiveEvent<Unit>()
    val continueToSignUpEvent = LiveEvent<Unit>()
    val continueToSignInEvent = LiveEvent<Unit>()
    val signInWithConsentResult = LiveEvent<AuthResult>()
    val signInWithConsentError = LiveEvent<Exception>()

    /**
     * Exchanges a verifier token for a session before sign-up continues. The token held on the
     * client is cleared once the exchange returns, whatever the result type.
     */
    fun signInWithVerifier(verifierToken: String) = viewModelScope.launch {
        try {
            val authorizationClient = identityClient.authorizationClient
            val signInWithVerifierResult = identityClient.signInWithVerifierToken(verifierToken, false)
            identityClient.verifierToken = null
            // Both branches continue to sign-up, but only NothingElseRequired stores tokens and
            // realm IDs. An exception is logged and sign-up continues as well.
            when (signInWithVerifierResult) {
                is SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult.SignInWithVerifierTokenNothingElseRequired -> {
                    // Tokens are stored first; then the transaction and realm IDs are saved, using
                    // the offering ID of the same authorization client captured above.
                    authorizationClient.storeAccessAndRefreshTokensInternal(signInWithVerifierResult.oauth2Session, false)
                    authorizationClient.secureDataInternal.transactionAsync(SignInWithVerifierTokenTransaction(signInWithVerifierResult))
                    authorizationClient.secureDataInternal.saveRealmIds(signInWithVerifierResult.oauth2Session.principalAccounts, authorizationClient.offeringId)

                    continueToSignUpEvent.postValue(Unit)
                }
                else -> {
                    Logger.getInstance().logDebug("SignInWithVerifierTokenResult - ${signInWithVerifierResult.javaClass.simpleName}")
                    continueToSignUpEvent.postValue(Unit)
                }
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            continueToSignUpEvent.postValue(Unit)
        }
    }

    /**
     * Updates an existing user with the entered username, email, phone and password instead of
     * creating an account. On success, the secure store records a user-chosen username
     * (isUsernameAutogenerated false), and the flow moves to phone verification or continues
     * sign-up. On any exception, the timed interaction is closed as FAILURE and the button is
     * re-enabled before the error is posted.
     */
    fun accountUpdate() = viewModelScope.launch {
        try {
            identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction("SignUpAccountUpdate")
            identityClient.signUpFeature.updateUser(
                username = signUpDataObject.username,
                emailAddress = signUpDataObject.email,
                phoneNumber = signUpDataObject.phoneNumber,
                newPassword = signUpDataObject.password
            )

            identityClient.identityPerformanceInteraction?.completeCustomerInteraction("SignUpAccountUpdate", InteractionStatus.SUCCESS)

            // The dialog is hidden as soon as the server update succeeds, before the local
            // secure-data write.
            hideProgressDialogEvent.postValue(Unit)

            identityClient.authorizationClient.secureDataInternal.transactionAsync {
                this.username = signUpDataObject.username
                this.isUsernameAutogenerated = false
                this.recoveryPhoneNumber = signUpDataObject.phoneNumber
            }

            if (signUpDataObject.isPhoneVerificationRequired) {
                // Refreshed here because the lazy info object keeps the values from its first
                // access, which may predate this update.
                signUpSignInInfoObject.accountRecoveryPhone = signUpDataObject.phoneNumber
                signUpSignInInfoObject.defaultPhoneCountryList = signUpDataObject.defaultPhoneList
                showPhoneVerification.postValue(Unit)
            } else {
                continueToSignUpEvent.postValue(Unit)
            }
        } catch (e: Exception) {
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction("SignUpAccountUpdate", InteractionStatus.FAILURE)
            enableCreateAccountButtonEvent.postValue(Unit)
            updateUserFailureEvent.postValue(e)
            hideProgressDialogEvent.postValue(Unit)
        }
    }

    /**
     * Phone-based minimal sign-up. With no phone number the coroutine returns at once and posts no
     * event. With skipDuplicateCheck the availability check is skipped and the account is created
     * directly. Otherwise, the canSignInWithClient result decides whether to create the account or
     * report the number as taken.
     */
    fun minimalSignUp(skipDuplicateCheck: Boolean) = viewModelScope.launch {
        val phoneNumber = signUpDataObject.phoneNumber ?: return@launch

        if (skipDuplicateCheck) {
            signUp(true)
            return@launch
        }

        // Stays 0 unless the check throws a NetworkCommunicationException that carries an HTTP
        // status; for example, 503 is sent as "503" in the failure metric.
        var statusCode = 0

        val response: CanSignInResponse =
            try {
                identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(CheckPhoneNumberAvailability.withPrefix)
                val canSignInResponse = identityClient.authenticationController.canSignInWithClient(CanSignInInput.Phone(phoneNumber))
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    CheckPhoneNumberAvailability.withPrefix,
                    InteractionStatus.SUCCESS
                )
                canSignInResponse
            } catch (e: Exception) {
                statusCode = when (e) {
                    is NetworkCommunicationException -> {
                        e.httpStatusCode ?: 0
                    }
                    else -> {
                        0
                    }
                }

                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    CheckPhoneNumberAvailability.withPrefix,
                    InteractionStatus.FAILURE
                )

                metricsContext.broadcastError(
                    MetricsEventName.SIGN_UP_FAILURE,
                    MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
                    statusCode.toString(),
                    e.message ?: e.localizedMessage
                )
                // A failed check is treated as "cannot sign in", so after the error metric the
                // code below still attempts signUp(true).
                CanSignInResponse(canSignInWithClient = false)
            }

        // canSignInWithClient true means an account already exists for this number, so creation
        // stops and the response is passed to the UI.
        if (!response.canSignInWithClient) {
            signUp(true)
        } else {
            hideProgressDialogEvent.postValue(Unit)
            enableCreateAccountButtonEvent.postValue(Unit)
            phoneNumberUnavailableEvent.postValue(response)
        }
    }

    /**
     * Email-based counterpart of minimalSignUp. Here a failed availability check ends the flow
     * with signUpFailedEvent instead of falling through to signUp.
     */
    fun minimalWithEmailSignUp(skipDuplicateCheck: Boolean) = viewModelScope.launch {
        val email = signUpDataObject.email ?: return@launch

        if (skipDuplicateCheck) {
            signUp(true)
            return@launch
        }

        try {
            identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(CheckEmailAddressAvailability.withPrefix)
            val response = identityClient.authenticationController.canSignInWithClient(CanSignInInput.Email(email))
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                CheckEmailAddressAvailability.withPrefix,
                InteractionStatus.SUCCESS
            )

            if (!response.canSignInWithClient) {
                signUp(true)
            } else {
                hideProgressDialogEvent.postValue(Unit)
                enableCreateAccountButtonEvent.postValue(Unit)
                emailAddressUnavailableEvent.postValue(response)
            }
        } catch (e: Exception) {
            hideProgressDialogEvent.postValue(Unit)
            enableCreateAccountButtonEvent.postValue(Unit)
            // Same rule as the phone flow: only a NetworkCommunicationException with a status code
            // gives a non-zero value.
            val statusCode = when (e) {
                is NetworkCommunicationException -> {
                    e.httpStatusCode ?: 0
                }
                else -> {
                    0
                }
            }

            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                CheckEmailAddressAvailability.withPrefix,
                InteractionStatus.FAILURE
            )

            metricsContext.broadcastError(
                MetricsEventName.SIGN_UP_FAILURE,
                MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
                statusCode.toString(),
                e.message ?: e.localizedMessage
            )

            signUpFailedEvent.postValue(e)
        }
    }

    /**
     * Creates the account, then runs the post-creation steps in order: hide the dialog, send
     * consents, send the success metric, write secure data, post the result event and, for
     * non-minimal sign-up, update the profile country. minimalSignUp is true when called from the
     * minimal flows; it turns off email-as-username and the profile update, and it is reported in
     * the success metric.
     */
    fun signUp(minimalSignUp: Boolean = false) = viewModelScope.launch {
        // Example: for an offering where useEmailAsUsername is true, minimalSignUp false sends the
        // email as username, while minimalSignUp true sends signUpDataObject.username.
        val shouldUseEmailAsUsername =
            Offerings.useEmailAsUsername(identityClient.authorizationClient.offeringId) && !minimalSignUp

        try {
            IntuitIdentityPerformanceInteractionType.SignUpAccountCreation.withPrefix.also {
                identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
                    it
                )
            }
            // An exception from this call, or from any later step up to the result event, lands in
            // the outer catch below.
            val signUpResponse = identityClient.signUpFeature.signUp(
                username = if (shouldUseEmailAsUsername) signUpDataObject.email else signUpDataObject.username,
                password = signUpDataObject.password,
                email = signUpDataObject.email,
                phoneNumber = signUpDataObject.phoneNumber,
                countryCode = signUpDataObject.country?.iso2,
                postalCode = signUpDataObject.postal,
                appGroup = identityClient.configuration.resolvedIntuitAppGroup,
                assetAlias = identityClient.configuration.assetAlias,
                clientId = identityClient.oAuthClient.getClientIdAndSecret().clientId,
                securityCategory = identityClient.configuration.intendedSecurityCategory,
                identityTenant = IntuitAppReference.fromAssetAlias(identityClient.configuration.assetAlias.value)?.identityTenant,
                riskProfilingHeaders = identityClient.authorizationClient.riskProfiler
                    .profilingIdForHttpHeaders(callingContext = RiskProfilerCallingContext.SIGN_UP),
                federationToken = federationToken,
                initiationContext = initiationContext,
                isAutomaticIdentityProviderSignUp = null
            )
            IntuitIdentityPerformanceInteractionType.SignUpAccountCreation.withPrefix.also {
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    it,
                    InteractionStatus.SUCCESS
                )
            }

            // Hidden right after creation, so the consent and storage calls that follow run
            // without the progress dialog.
            hideProgressDialogEvent.postValue(Unit)

            // Branding consent is only ever sent as given, using the device locale's country
            // rather than the country the user selected.
            if (signUpDataObject.isOneIntuitAccountConsent) {
                collectConsentAsync(
                    httpClient = identityClient.authorizationClient.httpClientInternal,
                    consentType = ConsentType.INTUIT_BRANDING,
                    countryCode = Locale.getDefault().country,
                    consentGiven = true
                )
            }

            // Once marketing consent was shown, it is sent whether given or declined; a missing
            // consent country is sent as an empty string.
            if (signUpDataObject.isMarketingConsentShown) {
                collectConsentAsync(
                    httpClient = identityClient.authorizationClient.httpClientInternal,
                    consentType = ConsentType.MARKETING_PREFERENCES,
                    countryCode = signUpDataObject.marketingConsentCountry ?: "",
                    consentGiven = signUpDataObject.isMarketingConsentGiven
                )
            }

            // Broadcasting Sign Up Success event with additional params
            metricsContext.broadcastApiEvent(
                MetricsEventName.SIGN_UP_SUCCESS,
                LinkedHashMap<MetricsAttributeName, String>().apply {
                    // Example: a minimal sign-up with marketing consent shown and declined sends
                    // MINIMAL=true and MARKETING_CONSENT_GIVEN=false. When the consent was not
                    // shown, only MINIMAL is sent.
                    put(MetricsAttributeName.MINIMAL, minimalSignUp.toString())
                    if (signUpDataObject.isMarketingConsentShown) {
                        put(
                            MetricsAttributeName.MARKETING_CONSENT_GIVEN,
                            signUpDataObject.isMarketingConsentGiven.toString()
                        )
                    }
                }
            )

            // We set the username to our generated username or to the email address depending on whether or not it's email username
            identityClient.authorizationClient.secureDataInternal.transactionAsync(
                signUpTransaction(
                    this@SignUpViewModel,
                    shouldUseEmailAsUsername
                )
            )

            // When phone verification is required, the pseudonym is not copied and no result is
            // posted here; the verification step takes over.
            if (!signUpDataObject.isPhoneVerificationRequired) {
                // The pseudonym is stored in the shared info object before that object is wrapped
                // in SignUpResult, so the receiver sees it.
                this@SignUpViewModel.signUpSignInInfoObject.userIdPseudonym = signUpResponse.userIdPseudonym

                signUpSuccessEvent.postValue(
                    SignUpResult(
                        signUpResponse.username,
                        identityClient.authorizationClient.scopes,
                        signUpSignInInfoObject
                    )
                )
            } else {
                showPhoneVerification.postValue(Unit)
            }

            // This runs after the success or phone-verification event has been posted, so an
            // exception here is only logged and does not post the failure events.
            if (!minimalSignUp) {
                try {
                    // Converts the selected two-letter country code to its three-letter form for
                    // the profile.
                    identityClient.profileFeature.updateUserProfile(
                        iso3Country = ISOCountryCodeUtil.convertToAlpha3CountryCode(signUpDataObject.country?.iso2)
                    )
                } catch (e: Exception) {
                    Logger.getInstance().log(e)
                }
            }
        } catch (e: Exception) {
            // Every failure hides the dialog and re-enables the button before any specific event.
            // The error metric is sent for every exception type, including a cancelled
            // remediation.
            IntuitIdentityPerformanceInteractionType.SignUpAccountCreation.withPrefix.also {
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    it,
                    InteractionStatus.FAILURE
                )
            }

            hideProgressDialogEvent.postValue(Unit)
            enableCreateAccountButtonEvent.postValue(Unit)

            metricsContext.broadcastError(MetricsEventName.SIGN_UP_FAILURE, "Sign Up", e)

            when (e) {

                is SignUpFeature.SignUpWithoutSignInException -> {
                    // The account was created without a session, so the UI is sent to sign-in
                    // instead of being shown an error.
                    continueToSignInEvent.postValue(Unit)
                }

                is GraphQLException -> {
                    Logger.getInstance().logVerbose("GraphQLException - ${e.errors}")

                    // Only the first GraphQL error's code is examined. An empty error list or a
                    // missing code falls to the generic problem-creating-account message.
                    when (e.errors.firstOrNull()?.extensions?.errorCode) {

                        "DUPLICATE_USERNAME" -> {
                            // A duplicate username is reported through the email-unavailable event
                            // with canSignInWithClient false, reusing the UI path of the email
                            // check.
                            emailAddressUnavailableEvent.postValue(
                                CanSignInResponse(
                                    canSignInWithClient = false
                                )
                            )
                        }

                        "ACCESS_DENIED" -> {
                            signUpFailedEvent.postValue(
                                IntuitIdentityInternalException(
                                    e,
                                    identityClient.context,
                                    R.string.intuit_identity_access_denied
                                )
                            )
                        }

                        "INVALID_USERNAME" -> {
                            signUpFailedEvent.postValue(
                                IntuitIdentityInternalException(
                                    e,
                                    identityClient.context,
                                    R.string.intuit_identity_invalid_username
                                )
                            )
                        }

                        else -> {
                            signUpFailedEvent.postValue(
                                IntuitIdentityInternalException(
                                    e,
                                    identityClient.context,
                                    R.string.intuit_identity_problem_creating_account
                                )
                            )
                        }
                    }
                }

                is RemediationCanceledException -> {
                    // nothing to do
                }

                else -> {
                    // May be an identity auth exception already
                    val ex = if (e is IntuitIdentityException) {
                        // Existing identity exceptions are posted as they are, without logging or
                        // wrapping.
                        e
                    } else {
                        Logger.getInstance().log(e)

                        IntuitIdentityInternalException(
                            e,
                            identityClient.context,
                            R.string.intuit_identity_problem_creating_account
                        )
                    }
                    // need to show signup error
                    signUpFailedEvent.postValue(ex)
                }
            }
        }
    }

    /**
     * True for tax offerings identified by asset alias, for one specific asset alias compared
     * ignoring case, or when the testing configuration forces it.
     */
    fun shouldSuggestDuplicateAccountCreation(): Boolean {
        val isTaxOffering = Offerings.isTaxOfferingId(identityClient.configuration.assetAlias.value)
        val isBrivaDor =
            identityClient.configuration.assetAlias.value.equals(
                "Intuit.qbshared.brivador.android",
                ignoreCase = true
            )

        return isTaxOffering || isBrivaDor || identityClient.configuration.testingConfiguration.shouldSuggestDuplicateAccountCreation
    }

    /**
     * Continues a challenge-based sign-in with the first challenge option. It expects a
     * ChallengeRequired result with at least one option whose optionID is set. A different result
     * type, an empty option list or a null ID throws inside the try and is reported through
     * signInWithConsentError.
     */
    fun signInWithConsent(authResult: AuthResult) {
        viewModelScope.launch {
            try {

                val challengeResult = authResult as AuthResult.ChallengeRequired
                val optionID = challengeResult.challengeOptions.first().optionID!!

                val consentResult = identityClient.authenticationController.signInWithConsent(
                    optionId = optionID
                )
                // The consent response's options are mapped back to challenge options and posted
                // as a new ChallengeRequired result, so the caller handles it like the initial
                // challenge.
                consentResult.run {
                    signInWithConsentResult.postValue(
                        AuthResult.ChallengeRequired(
                            challengeOptions = mapSignInOptionsToChallengeOptions(
                                this.options,
                                this.automaticOptionSelection
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                signInWithConsentError.postValue(e)
            }
        }
    }
}
