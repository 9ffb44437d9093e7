/*
 * Exchanges a partner identity token through the federation feature as soon as the view model is
 * created, and records metrics at each stage. The type of the result picks one of four follow-ups:
 * completing a step-up sign-in, creating an account link, showing an identifier-first sign-in
 * screen, or showing a sign-up screen. callApi stores the follow-up together with the token,
 * prefill data and next-step action, and runs it either at once or after a link-disclosure
 * fragment. Fragments and outcomes leave through shared flows. finish turns the current user, or
 * the next step read from _authResultFlow, into the final result.
 */
package com.intuit.identity.partnerauth

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.identity.CallContext
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityProviderOption
import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.InitiationContext
import com.intuit.identity.IntentFeatureName
import com.intuit.identity.LinkDisclosureBehavior
import com.intuit.identity.Logger
import com.intuit.identity.OptionRoute
import com.intuit.identity.SecurityCategory
import com.intuit.identity.SignInConfiguration
import com.intuit.identity.SignUpConfiguration
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.account.AccountIdentifierGroup
import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusResult
import com.intuit.identity.feature.federation.http.FederationNextStepData
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStep
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepType
import com.intuit.identity.internal.signinup.SignInUpUtil
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaLinkDisclosureFragment
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.ErrorUtil
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.IdentityProviderResult
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.security.saveUserInfoAsync
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.spc.authorization.ui.signup.SignUpFragment
import com.intuit.spc.authorization.ui.welcomeback.WelcomeBackFragment
import java.util.EnumMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Only callApi reads the partner token. linkDisclosureBehavior is compared with
 * LinkDisclosureBehavior.RequireIfNeeded.text to decide whether the disclosure fragment comes
 * first. identityProvider and intentFeatureName tag every metrics event this class sends.
 */
internal class PartnerSignInViewModel(
    internal val identityClient: IdentityClient,
    private val partnerIdToken: String,
    internal val intentFeatureName: IntentFeatureName,
    internal val linkDisclosureBehavior: String,
    internal val identityProvider: String
) : ViewModel() {

    /**
     * These strings tag metrics. eventProvider and signInFlow go on federation events, and
     * flowCoordinator replaces eventProvider on account-link events. expType is always combined
     * with the feature text, so a feature text of x gives identity_provider|x.
     */
    internal val eventProvider = "IdentityProviderSignIn"
    internal val flowCoordinator = "FlowCoordinator"
    internal val expType = "identity_provider"
    internal val signInFlow = "signInWithIdentityProvider"

    /**
     * The getter reads the client's testing configuration on each access instead of storing a
     * copy, so each event gets whatever the configuration holds at that moment.
     */
    internal val federationServiceAPIVersion: IdentityConfiguration.TestingConfiguration.FederationServiceAPIVersion
        get() = identityClient.configuration.testingConfiguration.federationServiceAPIVersion

    /**
     * Each successful callApi branch sets this from accountLinkInfo.isRequired. A null link info
     * or null next-step data counts as false. createAccountLinkIfRequired branches on it, and both
     * link paths report it as accountLinkRequired.
     */
    private var isLinkingRequired: Boolean = false
    /**
     * Holds the federation token from the latest successful exchange. createAccountLinkIfRequired
     * skips the link call while it is null.
     */
    private var federationToken: String? = null
    /**
     * Holds the follow-up chosen by the latest successful callApi branch and is run through
     * callPreCreateAccountLinkAction. It stays null until a branch assigns it.
     */
    private var preCreateAccountLinkAction: (suspend (wasLinkDisclosureShown: Boolean) -> Unit)? = null
    /**
     * Each successful callApi branch assigns this before anything else.
     * createAccountLinkIfRequired reads it for metrics, so that method must not run before a
     * success branch has set it, or the lateinit access throws.
     */
    private lateinit var nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action

    /**
     * This MutableSharedFlow has no replay and no buffer. A value emitted while nobody collects is
     * dropped, and emit suspends until every current collector has taken the value. Collectors
     * therefore have to be attached before any outcome is emitted.
     */
    private val _resultFlow = MutableSharedFlow<IdentityProviderSignInUpResult>()
    val resultFlow: SharedFlow<IdentityProviderSignInUpResult> = _resultFlow.asSharedFlow()

    /**
     * The flow is internal and mutable, so code elsewhere in the module can emit authentication
     * results into it. getFederationNextStepData reads from it through two wrapping flows.
     */
    internal val _authResultFlow = MutableSharedFlow<AuthResult>()
    val authResultFlow: SharedFlow<AuthResult> = _authResultFlow.asSharedFlow()

    /**
     * Becomes true after a NO_LINK_FOUND server error. As a StateFlow it keeps its latest value
     * for collectors that attach late.
     */
    private val _noLinkFoundError = MutableStateFlow(false)
    val noLinkFoundError: StateFlow<Boolean> = _noLinkFoundError.asStateFlow()

    /**
     * Carries the sign-in or sign-up fragment built by showSignInFragment or showSignUpFragment.
     */
    private val _showSignInUp = MutableSharedFlow<Fragment>()
    val showSignInUp: SharedFlow<Fragment> = _showSignInUp.asSharedFlow()

    /**
     * Holds prefill values from the last successful exchange, replaced by setPrefillData. The two
     * fragment builders read it and get nulls while it is unset.
     */
    private var nextStepData: NextStepData? = null

    /**
     * Receives exceptions from a failed exchange and from finish.
     */
    val signInFailedEvent = LiveEvent<Exception>()

    /**
     * Carries the welcome-back fragment, emitted when the contact-info check finds details to
     * collect.
     */
    private val _showWelcomeBack = MutableSharedFlow<Fragment>()
    val showWelcomeBack: SharedFlow<Fragment> = _showWelcomeBack.asSharedFlow()

    /**
     * callApi emits the link-disclosure fragment here when a link is required and the behavior is
     * RequireIfNeeded. In that case the stored follow-up does not run at once and is left for
     * callPreCreateAccountLinkAction.
     */
    private val _showCreditKarmaLinkDisclosure = MutableSharedFlow<Fragment>()
    val showCreditKarmaLinkDisclosure: SharedFlow<Fragment> = _showCreditKarmaLinkDisclosure.asSharedFlow()

    /**
     * Computed once at construction and reused as the feature attribute and as the expType suffix
     * on every event.
     */
    internal val intentFeatureNameText = intentFeatureName.text

    /**
     * Starts the exchange as soon as the view model exists. Kotlin runs property initializers and
     * init blocks in source order, and this block sits after every property. Moving it higher
     * would let callApi touch flows and fields that are not yet initialized.
     */
    init {
        callApi()
    }

    /**
     * Always replaces nextStepData with a new object, even when the argument is null; in that case
     * all three prefill values become null.
     */
    private fun setPrefillData(nextStepData: FederationNextStepData?) {
        this.nextStepData = NextStepData(
            emailAddress = nextStepData?.userInfo?.emailAddress,
            phoneNumber = nextStepData?.userInfo?.phoneNumber,
            federationToken = nextStepData?.federationToken
        )
    }

    /**
     * Runs the follow-up stored by the latest successful callApi branch and passes on whether the
     * disclosure was shown. It does nothing while no follow-up has been stored.
     */
    suspend fun callPreCreateAccountLinkAction(wasLinkDisclosureShown: Boolean) {
        preCreateAccountLinkAction?.invoke(wasLinkDisclosureShown)
    }

    /**
     * Each call builds fresh baggage from the feature name and stores it on the client first, so
     * the attempt event and the federation request share it. The TimedMeasurement started here
     * goes to the attempt event and to every event sent when the request ends, failures included.
     */
    fun callApi() {
        val timedMeasurement = TimedMeasurement()
        val intuitBaggage = createIntuitInitiationContextBaggage(
            InitiationContext.User(intentFeatureName = intentFeatureName)
        )
        identityClient.intuitBaggage = intuitBaggage

        // The attempt event is sent synchronously, before the coroutine below starts.
        MetricsIdentityProvider.broadcastEvent(
            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
            actionEventName = MetricsEventName.FEDERATION_ATTEMPTED,
            identityProvider = identityProvider,
            offeringId = identityClient.configuration.assetAlias.value,
            intuitBaggage = intuitBaggage,
            intuitFeatureName = intentFeatureNameText,
            signInFlow = signInFlow,
            linkDisclosureBehavior = linkDisclosureBehavior,
            eventProvider = eventProvider,
            expType = "$expType|$intentFeatureNameText",
            federationServiceAPIVersion = federationServiceAPIVersion,
            timedMeasurement = timedMeasurement
        )

        viewModelScope.launch {
            try {
                // Cleared before each request so that a retry does not keep showing the previous
                // no-link error.
                _noLinkFoundError.value = false
                // The security category falls back to Orange, and the scopes fall back to an empty
                // list, when the configuration leaves them null. Any exception thrown inside this
                // try, including the one for UserInitiationContextRequired, lands in the catch
                // block below.
                val federationResult = identityClient.federationFeature.signInWithIdentityProvider(
                    identityClient.configuration.intendedSecurityCategory
                        ?: SecurityCategory.Orange,
                    partnerIdToken,
                    identityClient.configuration.scopes ?: listOf(),
                    intuitBaggage,
                    InitiationContext.User(intentFeatureName),
                    intentFeatureNameText,
                    CallContext.UIContext
                )
                // Every success branch records nextStepAction, the prefill data, the token, the
                // link flag and the follow-up before it decides whether to show the disclosure.
                // callPreCreateAccountLinkAction and the link methods read those fields later.
                when (federationResult) {
                    is IdentityProviderTokenResult.ContinueAuthentication -> {
                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP
                        // This event is sent before the client baggage is replaced below, so it
                        // still carries the baggage set at the start of callApi.
                        MetricsIdentityProvider.broadcastEvent(
                            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                            actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                            identityProvider = identityProvider,
                            offeringId = identityClient.configuration.assetAlias.value,
                            intuitBaggage = identityClient.intuitBaggage,
                            intuitFeatureName = intentFeatureNameText,
                            signInFlow = signInFlow,
                            eventProvider = eventProvider,
                            expType = "$expType|$intentFeatureNameText",
                            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                            linkDisclosureBehavior = linkDisclosureBehavior,
                            federationServiceAPIVersion = federationServiceAPIVersion,
                            accountLinkRequired = federationResult.nextStepData?.accountLinkInfo?.isRequired,
                            federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP,
                            eventAttributes = mapOf(
                                MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                            ),
                            timedMeasurement = timedMeasurement,
                            isFederationEmailPrefillAvailable = !federationResult.nextStepData?.userInfo?.emailAddress.isNullOrEmpty(),
                            isFederationPhoneNumberPrefillAvailable = !federationResult.nextStepData?.userInfo?.phoneNumber.isNullOrEmpty()
                        )
                        setPrefillData(federationResult.nextStepData)
                        // From here on the client uses the session baggage returned by the
                        // exchange instead of the one built locally.
                        identityClient.intuitBaggage =
                            federationResult.authenticationSession.intuitBaggage
                        federationToken = federationResult.nextStepData?.federationToken
                        isLinkingRequired =
                            federationResult.nextStepData?.accountLinkInfo?.isRequired == true
                        // The lambda captures this result and the locally built baggage, not the
                        // client baggage just assigned, and passes them with the measurement to
                        // completeSignInWithAccessToken.
                        preCreateAccountLinkAction = {
                            completeSignInWithAccessToken(federationResult, intuitBaggage, timedMeasurement)
                        }

                        // The disclosure comes first only when the server requires a link and the
                        // behavior string equals RequireIfNeeded. Otherwise the follow-up runs at
                        // once with wasLinkDisclosureShown false. For example, isRequired true
                        // with any other behavior string goes straight to the follow-up.
                        if (federationResult.nextStepData?.accountLinkInfo?.isRequired == true &&
                            linkDisclosureBehavior == LinkDisclosureBehavior.RequireIfNeeded.text
                        ) {
                            // The config carries the STEP_UP action, the client's current baggage,
                            // the feature text and the prefill email and phone. initiationContext
                            // is the value of a default InitiationContext.User.
                            _showCreditKarmaLinkDisclosure.emit(
                                CreditKarmaLinkDisclosureFragment.newInstance(
                                    CreditKarmaLinkDisclosureFragment.Config(
                                        identityProvider = identityProvider,
                                        intuitBaggage = identityClient.intuitBaggage,
                                        intentFeatureName = intentFeatureNameText,
                                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP,
                                        initiationContext = InitiationContext.User().value,
                                        emailAddress = federationResult.nextStepData?.userInfo?.emailAddress,
                                        phoneNumber = federationResult.nextStepData?.userInfo?.phoneNumber
                                    )
                                )
                            )
                        } else {
                            callPreCreateAccountLinkAction(wasLinkDisclosureShown = false)
                        }
                    }

                    is IdentityProviderTokenResult.NothingElseRequired -> {
                        // With action NONE, the follow-up only creates the account link when one
                        // is required, and then finishes.
                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.NONE
                        setPrefillData(federationResult.nextStepData)
                        identityClient.intuitBaggage =
                            federationResult.authenticationSession.intuitBaggage
                        federationToken = federationResult.nextStepData?.federationToken
                        isLinkingRequired =
                            federationResult.nextStepData?.accountLinkInfo?.isRequired == true
                        // Unlike the STEP_UP branch, the client baggage is replaced before this
                        // event, so the event carries the session baggage from the result.
                        MetricsIdentityProvider.broadcastEvent(
                            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                            actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                            identityProvider = identityProvider,
                            offeringId = identityClient.configuration.assetAlias.value,
                            intuitBaggage = identityClient.intuitBaggage,
                            intuitFeatureName = intentFeatureNameText,
                            signInFlow = signInFlow,
                            eventProvider = eventProvider,
                            expType = "$expType|$intentFeatureNameText",
                            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                            linkDisclosureBehavior = linkDisclosureBehavior,
                            federationServiceAPIVersion = federationServiceAPIVersion,
                            accountLinkRequired = federationResult.nextStepData?.accountLinkInfo?.isRequired,
                            federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.NONE,
                            eventAttributes = mapOf(
                                MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                            ),
                            timedMeasurement = timedMeasurement,
                            isFederationEmailPrefillAvailable = !federationResult.nextStepData?.userInfo?.emailAddress.isNullOrEmpty(),
                            isFederationPhoneNumberPrefillAvailable = !federationResult.nextStepData?.userInfo?.phoneNumber.isNullOrEmpty()
                        )
                        // createAccountLinkIfRequired launches its own coroutine, so running this
                        // follow-up returns before the link call ends.
                        preCreateAccountLinkAction = {
                            createAccountLinkIfRequired()
                        }

                        // Follows the same disclosure rule as the STEP_UP branch, with NONE passed
                        // as the action.
                        if (federationResult.nextStepData?.accountLinkInfo?.isRequired == true &&
                            linkDisclosureBehavior == LinkDisclosureBehavior.RequireIfNeeded.text
                        ) {
                            _showCreditKarmaLinkDisclosure.emit(
                                CreditKarmaLinkDisclosureFragment.newInstance(
                                    CreditKarmaLinkDisclosureFragment.Config(
                                        identityProvider = identityProvider,
                                        intuitBaggage = identityClient.intuitBaggage,
                                        intentFeatureName = intentFeatureNameText,
                                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.NONE,
                                        initiationContext = InitiationContext.User().value,
                                        emailAddress = federationResult.nextStepData?.userInfo?.emailAddress,
                                        phoneNumber = federationResult.nextStepData?.userInfo?.phoneNumber
                                    )
                                )
                            )
                        } else {
                            callPreCreateAccountLinkAction(wasLinkDisclosureShown = false)
                        }
                    }

                    is IdentityProviderTokenResult.SignInRequired -> {
                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN
                        // With action SIGN_IN, this event is also sent before the baggage swap
                        // below. The follow-up shows the identifier-first sign-in fragment.
                        MetricsIdentityProvider.broadcastEvent(
                            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                            actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                            identityProvider = identityProvider,
                            offeringId = identityClient.configuration.assetAlias.value,
                            intuitBaggage = identityClient.intuitBaggage,
                            intuitFeatureName = intentFeatureNameText,
                            signInFlow = signInFlow,
                            eventProvider = eventProvider,
                            expType = "$expType|$intentFeatureNameText",
                            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                            linkDisclosureBehavior = linkDisclosureBehavior,
                            federationServiceAPIVersion = federationServiceAPIVersion,
                            accountLinkRequired = federationResult.nextStepData?.accountLinkInfo?.isRequired,
                            federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN,
                            eventAttributes = mapOf(
                                MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                            ),
                            timedMeasurement = timedMeasurement,
                            isFederationEmailPrefillAvailable = !federationResult.nextStepData?.userInfo?.emailAddress.isNullOrEmpty(),
                            isFederationPhoneNumberPrefillAvailable = !federationResult.nextStepData?.userInfo?.phoneNumber.isNullOrEmpty()
                        )
                        setPrefillData(federationResult.nextStepData)
                        // In this branch the baggage comes from the next-step data. The client
                        // baggage becomes null when that data, or its baggage, is null.
                        identityClient.intuitBaggage = federationResult.nextStepData?.intuitBaggage
                        federationToken = federationResult.nextStepData?.federationToken
                        isLinkingRequired =
                            federationResult.nextStepData?.accountLinkInfo?.isRequired == true
                        // showSignInFragment reads nextStepData, which setPrefillData has already
                        // filled above.
                        preCreateAccountLinkAction = {
                            showSignInFragment()
                        }

                        if (federationResult.nextStepData?.accountLinkInfo?.isRequired == true &&
                            linkDisclosureBehavior == LinkDisclosureBehavior.RequireIfNeeded.text
                        ) {
                            _showCreditKarmaLinkDisclosure.emit(
                                CreditKarmaLinkDisclosureFragment.newInstance(
                                    CreditKarmaLinkDisclosureFragment.Config(
                                        identityProvider = identityProvider,
                                        intuitBaggage = identityClient.intuitBaggage,
                                        intentFeatureName = intentFeatureNameText,
                                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN,
                                        initiationContext = InitiationContext.User().value,
                                        emailAddress = federationResult.nextStepData?.userInfo?.emailAddress,
                                        phoneNumber = federationResult.nextStepData?.userInfo?.phoneNumber
                                    )
                                )
                            )
                        } else {
                            callPreCreateAccountLinkAction(wasLinkDisclosureShown = false)
                        }
                    }

                    is IdentityProviderTokenResult.SignUpRequired -> {
                        nextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP
                        // With action SIGN_UP, this event is likewise sent before the baggage
                        // swap. The follow-up shows the sign-up fragment.
                        MetricsIdentityProvider.broadcastEvent(
                            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                            actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                            identityProvider = identityProvider,
                            offeringId = identityClient.configuration.assetAlias.value,
                            intuitBaggage = identityClient.intuitBaggage,
                            intuitFeatureName = intentFeatureNameText,
                            signInFlow = signInFlow,
                            eventProvider = eventProvider,
                            expType = "$expType|$intentFeatureNameText",
                            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                            linkDisclosureBehavior = linkDisclosureBehavior,
                            federationServiceAPIVersion = federationServiceAPIVersion,
                            accountLinkRequired = federationResult.nextStepData?.accountLinkInfo?.isRequired,
                            federationNextStepAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP,
                            eventAttributes = mapOf(
                                MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                            ),
                            timedMeasurement = timedMeasurement,
                            isFederationEmailPrefillAvailable = !federationResult.nextStepData?.userInfo?.emailAddress.isNullOrEmpty(),
                            isFederationPhoneNumberPrefillAvailable = !federationResult.nextStepData?.userInfo?.phoneNumber.isNullOrEmpty()
                        )
                        setPrefillData(federationResult.nextStepData)
                        identityClient.intuitBaggage = federationResult.nextStepData?.intuitBaggage
                        federationToken = federationResult.nextStepData?.federationToken
                        isLinkingRequired =
                            federationResult.nextStepData?.accountLinkInfo?.isRequired == true
                        preCreateAccountLinkAction = {
                            showSignUpFragment()
                        }

                        // This branch never shows the disclosure fragment. The sign-up fragment is
                        // emitted at once whatever the link flag says.
                        callPreCreateAccountLinkAction(wasLinkDisclosureShown = false)
                    }

                    is IdentityProviderTokenResult.UserInitiationContextRequired -> {
                        // This thrown exception is caught below and reported as a federation
                        // failure through signInFailedEvent.
                        throw IllegalStateException("Unexpected state")
                    }
                }
            } catch (e: Exception) {
                // Every exception is logged before it is classified.
                Logger.getInstance().log(e)
                if (e is IdentityServerException) {
                    when (e.identityServerErrorType) {
                        // NO_LINK_FOUND is not treated as a failure. The client takes its baggage
                        // from the exception, the error flag turns true, and the event is recorded
                        // as a success with a RequireWebUI result. Nothing is posted to
                        // signInFailedEvent.
                        IdentityServerException.IdentityServerErrorType.NO_LINK_FOUND -> {
                            identityClient.intuitBaggage = e.intuitBaggage
                            _noLinkFoundError.value = true
                            MetricsIdentityProvider.broadcastEvent(
                                objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                                actionEventName = MetricsEventName.FEDERATION_SUCCEEDED,
                                identityProvider = identityProvider,
                                offeringId = identityClient.configuration.assetAlias.value,
                                intuitBaggage = identityClient.intuitBaggage,
                                screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                                intuitFeatureName = intentFeatureNameText,
                                signInFlow = signInFlow,
                                eventProvider = eventProvider,
                                expType = "$expType|$intentFeatureNameText",
                                federationServiceAPIVersion = federationServiceAPIVersion,
                                linkDisclosureBehavior = linkDisclosureBehavior,
                                eventAttributes = mapOf(
                                    MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireWebUI.value
                                ),
                                timedMeasurement = timedMeasurement
                            )
                        }

                        else -> {
                            // Failure events use the baggage built at the start of this call, not
                            // whatever the client holds now.
                            MetricsIdentityProvider.broadcastEvent(
                                objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                                actionEventName = MetricsEventName.FEDERATION_FAILED,
                                identityProvider = identityProvider,
                                offeringId = identityClient.configuration.assetAlias.value,
                                intuitBaggage = intuitBaggage,
                                throwable = e,
                                screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                                intuitFeatureName = intentFeatureNameText,
                                signInFlow = signInFlow,
                                eventProvider = eventProvider,
                                expType = "$expType|$intentFeatureNameText",
                                federationServiceAPIVersion = federationServiceAPIVersion,
                                linkDisclosureBehavior = linkDisclosureBehavior,
                                timedMeasurement = timedMeasurement
                            )
                            signInFailedEvent.postValue(e)
                        }
                    }
                } else {
                    // Exceptions that are not server errors follow the same path as server errors
                    // other than NO_LINK_FOUND: a failure event, then a post to signInFailedEvent.
                    MetricsIdentityProvider.broadcastEvent(
                        objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                        actionEventName = MetricsEventName.FEDERATION_FAILED,
                        identityProvider = identityProvider,
                        offeringId = identityClient.configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        throwable = e,
                        screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                        intuitFeatureName = intentFeatureNameText,
                        signInFlow = signInFlow,
                        eventProvider = eventProvider,
                        expType = "$expType|$intentFeatureNameText",
                        federationServiceAPIVersion = federationServiceAPIVersion,
                        linkDisclosureBehavior = linkDisclosureBehavior,
                        timedMeasurement = timedMeasurement
                    )
                    signInFailedEvent.postValue(e)
                }
            }
        }
    }

    /**
     * Records the retry as a selection on the error screen, then reruns the whole exchange.
     * callApi builds new baggage, and each state field is replaced only once a new success branch
     * runs.
     */
    fun retry() {
        MetricsIdentityProvider.broadcastEvent(
            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
            actionEventName = MetricsEventName.FEDERATION_SELECTED,
            identityProvider = identityProvider,
            offeringId = identityClient.configuration.assetAlias.value,
            intuitBaggage = identityClient.intuitBaggage,
            uiObjectDetail = MetricsAttributeName.IDENTITY_CLIENT_RETRY.value,
            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_ERROR,
            intuitFeatureName = intentFeatureNameText,
            signInFlow = signInFlow,
            eventProvider = eventProvider,
            expType = "$expType|$intentFeatureNameText",
            federationServiceAPIVersion = federationServiceAPIVersion,
            linkDisclosureBehavior = linkDisclosureBehavior
        )
        callApi()
    }

    /**
     * Emits a Canceled result. Both arguments default to null, so a bare call reports no route and
     * no options.
     */
    fun cancelFlow(
        optionRoute: OptionRoute? = null,
        options: List<IdentityProviderOption>? = null
    ) {
        viewModelScope.launch {
            _resultFlow.emit(
                IdentityProviderSignInUpResult.Canceled(
                    optionRoute = optionRoute,
                    options = options
                )
            )
        }
    }

    /**
     * Records an abandonment on the error screen, then reports RequireWebUI instead of Canceled.
     */
    fun cancelNoLinkFoundFlow() {
        MetricsIdentityProvider.broadcastEvent(
            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
            actionEventName = MetricsEventName.FEDERATION_ABANDONED,
            identityProvider = identityProvider,
            offeringId = identityClient.configuration.assetAlias.value,
            intuitBaggage = identityClient.intuitBaggage,
            abandonedDescription = MetricsAttributeName.IDENTITY_CLIENT_CANCEL.value,
            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_ERROR,
            intuitFeatureName = intentFeatureNameText,
            signInFlow = signInFlow,
            eventProvider = eventProvider,
            expType = "$expType|$intentFeatureNameText",
            federationServiceAPIVersion = federationServiceAPIVersion,
            linkDisclosureBehavior = linkDisclosureBehavior
        )
        viewModelScope.launch {
            _resultFlow.emit(IdentityProviderSignInUpResult.RequireWebUI)
        }
    }

    /**
     * Runs the contact-info check after a challenge. If the check throws, the error is logged and
     * finish still runs, so the host gets either a result or a failure event.
     */
    fun challengeComplete() {
        viewModelScope.launch {
            try {
                checkContactInfoStatus()
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                finish()
            }
        }
    }

    /**
     * Launches finish for callers that are not in a coroutine.
     */
    fun finishSuccess() {
        viewModelScope.launch {
            finish()
        }
    }

    /**
     * A signed-in current user gives Success. Without one, the result is Canceled, using the next
     * step found in _authResultFlow. If no next step is found, the route falls back to
     * IdentityProvider and the options to null. Any exception here, including one from
     * getCurrentUser, is posted to signInFailedEvent instead of emitting a result.
     */
    suspend fun finish() {
        try {
            val result = identityClient.getCurrentUser()?.let {
                IdentityProviderSignInUpResult.Success(it)
            } ?: run {
                // Suspends until the wrapped auth-result flow yields a value or completes. It is
                // reached only when nobody is signed in.
                val federationNextStepData = getFederationNextStepData()
                IdentityProviderSignInUpResult.Canceled(
                    optionRoute = federationNextStepData?.optionRoute
                        ?: OptionRoute.IdentityProvider,
                    options = federationNextStepData?.options
                )
            }
            _resultFlow.emit(result)
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            signInFailedEvent.postValue(e)
        }
    }

    /**
     * Builds initiation baggage from the session state when there is one, and passes null
     * otherwise. A Failure result goes to onCheckContactInfoStatusFailed and a Success to
     * onCheckContactInfoStatusCompleted. Both end either by emitting a screen or by calling
     * finish.
     */
    suspend fun checkContactInfoStatus() {
        val initiationContext =
            identityClient.authorizationClient.secureDataInternal.sessionState?.let {
                createIntuitInitiationContextBaggage(it)
            }
        val result = identityClient.contactInfoStatusFeature.checkContactInfoStatus(
            initiationContext
        )
        when (result) {
            is ContactInfoStatusResult.Failure -> {
                onCheckContactInfoStatusFailed(result.exception)
            }

            is ContactInfoStatusResult.Success -> {
                // A Success must carry a response. A null response throws here, and
                // challengeComplete catches that and falls through to finish.
                val response = result.checkContactInfoStatusResponse!!
                // The four flags below follow one rule: Suppress forces false, Require takes the
                // configured value, and any other behavior uses the server response. For example,
                // Require with phoneUpdate true yields true even when the server says false.
                val accountReviewBehavior =
                    identityClient.configuration.testingConfiguration.accountReviewBehavior
                val emailUpdateRequired =
                    if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress) {
                        false
                    } else if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require) {
                        accountReviewBehavior.emailUpdate
                    } else {
                        response.emailUpdateRequired
                    }

                val phoneUpdateRequired =
                    if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress) {
                        false
                    } else if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require) {
                        accountReviewBehavior.phoneUpdate
                    } else {
                        response.phoneUpdateRequired
                    }

                val phoneConfirmationRequired =
                    if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress) {
                        false
                    } else if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require) {
                        accountReviewBehavior.phoneConfirmation
                    } else {
                        response.phoneConfirmationRequired
                    }

                val fullnameUpdateRequired =
                    if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress) {
                        false
                    } else if (accountReviewBehavior is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require) {
                        accountReviewBehavior.fullNameUpdate
                    } else {
                        response.fullNameUpdateRequired
                    }

                // Names come from the first full-name entry only; a null or empty list gives null.
                val email = response.user?.email?.address
                val username = response.user?.username
                val firstname = response.user?.fullName?.getOrNull(0)?.firstName
                val lastName = response.user?.fullName?.getOrNull(0)?.lastName
                // Only a phone whose type equals recovery, ignoring case, is used. The first match
                // wins, and no match gives null.
                val phoneNumber = response.user?.phone?.firstOrNull {
                    it.type.equals(other = "recovery", ignoreCase = true)
                }?.phoneNumber

                onCheckContactInfoStatusCompleted(
                    emailUpdateRequired = emailUpdateRequired,
                    phoneUpdateRequired = phoneUpdateRequired,
                    phoneVerificationRequired = phoneConfirmationRequired,
                    fullNameUpdateRequired = fullnameUpdateRequired,
                    email = email,
                    username = username,
                    firstName = firstname,
                    lastName = lastName,
                    recoveryPhoneNumber = phoneNumber
                )
            }
        }
    }

    /**
     * Applies the testing overrides, saves the user info, records a success event, and then either
     * emits the welcome-back fragment or finishes. secureDataInternal inside the apply block is
     * the authorization client's.
     */
    private suspend fun onCheckContactInfoStatusCompleted(
        emailUpdateRequired: Boolean,
        phoneUpdateRequired: Boolean,
        phoneVerificationRequired: Boolean,
        fullNameUpdateRequired: Boolean,
        email: String?,
        username: String?,
        firstName: String?,
        lastName: String?,
        recoveryPhoneNumber: String?
    ) {
        identityClient.authorizationClient.apply {
            // The force flags can only turn an update on, never off. Phone verification has no
            // force flag, so phoneVerificationRequired passes through unchanged.
            var newFullNameRequired = fullNameUpdateRequired
            var newPhoneUpdateRequired = phoneUpdateRequired
            var newEmailUpdateRequired = emailUpdateRequired

            if (testingConfiguration.forceFullNameUpdate) {
                Logger.getInstance().logDebug("Forcing fullNameUpdate")
                newFullNameRequired = true
            }
            if (testingConfiguration.forcePhoneUpdate) {
                Logger.getInstance().logDebug("Forcing phoneUpdate")
                newPhoneUpdateRequired = true
            }
            if (testingConfiguration.forceEmailUpdate) {
                Logger.getInstance().logDebug("Forcing emailUpdate")
                newEmailUpdateRequired = true
            }

            // The user info is saved before the screen is chosen, so it is stored on both the
            // welcome-back path and the finish path.
            secureDataInternal.saveUserInfoAsync(email, firstName, lastName, recoveryPhoneNumber, username)

            // Both attributes are fixed strings here. The explicit qualifier below makes the view
            // model's client the one read inside this apply block.
            val measurementData = EnumMap<MetricsAttributeName, String>(MetricsAttributeName::class.java).apply {
                put(MetricsAttributeName.SCREEN_ID, "contact_info_success")
                put(
                    MetricsAttributeName.EVENT_CATEGORY,
                    "api"
                )
            }

            MetricsEventBroadcaster.broadcastEvent(
                eventName = "contact_info_success",
                eventAttributes = measurementData,
                offeringId = this@PartnerSignInViewModel.identityClient.configuration.assetAlias.value
            )

            // A number without a plus sign gets a +1 prefix; for example, 4155550100 becomes +1
            // 4155550100. A number that already contains a plus is left as it is, and a null or
            // empty value stays unchanged.
            val recoveryPhoneNumberPrefixed = if (!recoveryPhoneNumber.isNullOrEmpty() &&
                !recoveryPhoneNumber.contains("+")
            ) {
                "+1 $recoveryPhoneNumber"
            } else {
                recoveryPhoneNumber
            }

            // Any one of the four needs, taken after forcing, makes the welcome-back screen a
            // candidate.
            val shouldShowWelcomeBack: Boolean =
                newEmailUpdateRequired || newPhoneUpdateRequired || phoneVerificationRequired || newFullNameRequired

            var hideWelcomeBackDueToSMSCountryRestrictions = false

            // The SMS country check applies only when phone verification is needed without a phone
            // or email update, and a number exists. The full-name flag is not part of this test,
            // so an unsupported region hides the screen even when a name update is also needed.
            if (phoneVerificationRequired &&
                !newPhoneUpdateRequired &&
                !newEmailUpdateRequired &&
                recoveryPhoneNumberPrefixed != null
            ) {
                // Parsing uses US as the default region for numbers without a country code. A
                // parse failure is logged and yields the fallback region code, which is then
                // looked up in the supported set like any other.
                val phoneNumberUtil = PhoneNumberUtil.getInstance()
                val countryCode: String = try {
                    phoneNumberUtil.getRegionCodeForNumber(
                        phoneNumberUtil.parse(
                            recoveryPhoneNumberPrefixed,
                            "US"
                        )
                    )
                } catch (e: Exception) {
                    Logger.getInstance().log(e)
                    ""
                }
                // For example, +1 4155550100 parses to region US, so the screen stays eligible
                // only if supportedCountriesForSMSMessaging contains US.
                val isSupportedCountry =
                    ConfigurationUtil.supportedCountriesForSMSMessaging.contains(countryCode)
                if (!isSupportedCountry) {
                    hideWelcomeBackDueToSMSCountryRestrictions = true
                }
            }

            // Both conditions must hold. Otherwise finish builds the result directly, without any
            // screen.
            if (!hideWelcomeBackDueToSMSCountryRestrictions && shouldShowWelcomeBack) {
                // username is asserted non-null here, so this branch needs the response to carry a
                // username. isPartnerSignIn is fixed true and isForcePhoneVerification fixed
                // false.
                val welcomeBack = WelcomeBackFragment.newInstance(
                    WelcomeBackFragment.Config(
                        isEmailUpdateRequired = newEmailUpdateRequired,
                        isPhoneNumberRequired = newPhoneUpdateRequired,
                        isPhoneVerificationRequired = phoneVerificationRequired,
                        isFullNameUpdateRequired = newFullNameRequired,
                        isForcePhoneVerification = false,
                        phoneNumber = recoveryPhoneNumberPrefixed,
                        userName = username!!,
                        email = email,
                        firstName = firstName,
                        lastName = lastName,
                        isPartnerSignIn = true
                    )
                )
                _showWelcomeBack.emit(welcomeBack)
            } else {
                finish()
            }
        }
    }
    /**
     * Records a failure event with the error location and the exception message, which is empty
     * when the message is null. It then finishes, so the host still gets a result.
     */
    private suspend fun onCheckContactInfoStatusFailed(exception: Exception) {
        val measurementData = EnumMap<MetricsAttributeName, String>(MetricsAttributeName::class.java).apply {
            put(MetricsAttributeName.SCREEN_ID, "contact_info_failure")
            put(
                MetricsAttributeName.ERROR_DOMAIN,
                MetricsEventBroadcaster.getErrorDomain(this@PartnerSignInViewModel.javaClass.`package`)
            )
            put(MetricsAttributeName.ERROR_FILE, ErrorUtil.getFileName(2))
            put(MetricsAttributeName.ERROR_LINE, ErrorUtil.getLineNumber(2))
            put(MetricsAttributeName.ERROR_DESCRIPTION, exception.message ?: "")
            put(
                MetricsAttributeName.EVENT_CATEGORY,
                "error"
            )
        }

        MetricsEventBroadcaster.broadcastEvent(
            eventName = "contact_info_failure",
            eventAttributes = measurementData,
            offeringId = identityClient.configuration.assetAlias.value,
        )
        finish()
    }

    /**
     * Wraps _authResultFlow in ChallengeRequiredFlow and then FederationNextStepFlow, takes the
     * first value, and converts it. It returns null when the wrapping flow ends without a value.
     */
    suspend fun getFederationNextStepData(): com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStepData? {
        val flow = FederationNextStepFlow(ChallengeRequiredFlow(_authResultFlow))
        return flow.firstOrNull()?.let { federationNextStep ->
            createFederationNextStepData(federationNextStep)
        }
    }

    /**
     * Maps the server's next step to public types. A null step or null type gives the same route
     * as the second case below. That differs from finish's IdentityProvider default, which applies
     * only when no step arrives at all.
     */
    fun createFederationNextStepData(
        federationNextStep: FederationNextStep?
    ): com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStepData {
        val optionRoute = when (federationNextStep?.federationNextStepType) {
            SignInFederationNextStepType.IdentityProviderOnly -> OptionRoute.IdentityProvider
            SignInFederationNextStepType.Intuit -> OptionRoute.Intuit
            SignInFederationNextStepType.IntuitOrIdentityProvider -> OptionRoute.IntuitOrIdentityProvider
            null -> OptionRoute.Intuit
        }

        // Options keep the server order, duplicates included, and a null list leaves them empty.
        // For example, VerifyKnowledge then CollectPossession maps to the matching two options in
        // that order.
        val options = mutableListOf<IdentityProviderOption>()
        federationNextStep?.identityProviderOptions?.let { identityProviderOptions ->
            identityProviderOptions.forEach {
                when (it.identityProviderOptionType) {
                    SignInFederationNextStepOption.CollectPossession -> {
                        options.add(IdentityProviderOption.CollectPossession)
                    }

                    SignInFederationNextStepOption.VerifyKnowledge -> {
                        options.add(IdentityProviderOption.VerifyKnowledge)
                    }

                    SignInFederationNextStepOption.VerifyPossession -> {
                        options.add(IdentityProviderOption.VerifyPossession)
                    }
                }
            }
        }
        return com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStepData(
            optionRoute = optionRoute,
            options = options
        )
    }

    /**
     * Launches an account-link attempt and records attempted, succeeded or failed events, tagged
     * with the scope area of the given action. The parameter nextStepAction shadows the field, and
     * nextStepData here is the federation type, not the private prefill class. Exceptions are
     * logged and not rethrown.
     */
    internal fun signUp(
        nextStepData: FederationNextStepData?,
        nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action
    ): Job {
        return viewModelScope.launch {
            val timedMeasurement = TimedMeasurement()
            try {
                MetricsIdentityProvider.broadcastEvent(
                    objectEventName = MetricsEventName.OII_CREATE_ACCOUNT_LINK,
                    actionEventName = MetricsEventName.ATTEMPTED,
                    identityProvider = identityProvider,
                    offeringId = identityClient.configuration.assetAlias.value,
                    signInFlow = signInFlow,
                    intuitBaggage = identityClient.intuitBaggage,
                    accountLinkRequired = isLinkingRequired,
                    intuitFeatureName = intentFeatureNameText,
                    eventProvider = flowCoordinator,
                    expType = "$expType|$intentFeatureNameText",
                    federationServiceAPIVersion = federationServiceAPIVersion,
                    federationNextStepAction = nextStepAction,
                    scopeArea = getScopeArea(nextStepAction)
                )
                // The link call runs only when both the client baggage and the token in
                // nextStepData are present, yet the success event below is sent either way.
                identityClient.intuitBaggage?.let { intuitBaggage ->
                    nextStepData?.federationToken?.let { federationToken ->
                        identityClient.federationFeature.createAccountLink(
                            intuitBaggage,
                            federationToken,
                            intentFeatureNameText
                        )
                    }
                }

                MetricsIdentityProvider.broadcastEvent(
                    objectEventName = MetricsEventName.OII_CREATE_ACCOUNT_LINK,
                    actionEventName = MetricsEventName.SUCCEEDED,
                    identityProvider = identityProvider,
                    offeringId = identityClient.configuration.assetAlias.value,
                    signInFlow = signInFlow,
                    intuitBaggage = identityClient.intuitBaggage,
                    accountLinkRequired = isLinkingRequired,
                    intuitFeatureName = intentFeatureNameText,
                    eventProvider = flowCoordinator,
                    expType = "$expType|$intentFeatureNameText",
                    federationServiceAPIVersion = federationServiceAPIVersion,
                    federationNextStepAction = nextStepAction,
                    scopeArea = getScopeArea(nextStepAction),
                    timedMeasurement = timedMeasurement
                )
            } catch (e: Exception) {
                MetricsIdentityProvider.broadcastEvent(
                    objectEventName = MetricsEventName.OII_CREATE_ACCOUNT_LINK,
                    actionEventName = MetricsEventName.FAILED,
                    identityProvider = identityProvider,
                    offeringId = identityClient.configuration.assetAlias.value,
                    signInFlow = signInFlow,
                    intuitBaggage = identityClient.intuitBaggage,
                    accountLinkRequired = isLinkingRequired,
                    intuitFeatureName = intentFeatureNameText,
                    eventProvider = flowCoordinator,
                    expType = "$expType|$intentFeatureNameText",
                    federationServiceAPIVersion = federationServiceAPIVersion,
                    federationNextStepAction = nextStepAction,
                    scopeArea = getScopeArea(nextStepAction),
                    timedMeasurement = timedMeasurement
                )
                Logger.getInstance().log(e)
            } finally {
                // The finally block makes finish, and so a result, follow whether the link
                // succeeds, fails or is skipped.
                finish()
            }
        }
    }

    /**
     * Takes the sign-up configuration for the current environment from the provider, or a default
     * when no provider is set, and converts it to the internal form. The bundle then gains the
     * account-creation mode, the minimal email-and-phone flow, the prefill values, the federation
     * token, the user initiation context, and two flags set to true.
     */
    suspend fun showSignUpFragment() {
        val prefillEmail = nextStepData?.emailAddress
        val prefillPhone = nextStepData?.phoneNumber
        val prefillFederationToken = nextStepData?.federationToken
        val configuration =
            identityClient.configuration.signUpConfigurationProvider?.invoke(identityClient.configuration.environment)
                ?: SignUpConfiguration()
        val configInternal =
            SignInUpUtil.signUpConfigToV1SignUpConfiguration(configuration, identityClient.configuration.testingConfiguration)
        // Values are written into the converted configuration's bundle, and Bundle puts overwrite,
        // so these keys replace any same-named entries the conversion set.
        val bundle = configInternal.bundle.apply {
            putSerializable(
                "ARG_SIGN_UP_MODE",
                SignUpConfigurationInternal.SignUpMode.ACCOUNT_CREATION
            )
            putSerializable(
                "ARG_SIGN_UP_FLOW_TYPE",
                SignUpConfigurationInternal.SignUpFlowType.MINIMAL_EMAIL_AND_PHONE
            )
            putSerializable(
                "ARG_PREFILLED_EMAIL",
                prefillEmail
            )
            putSerializable(
                "ARG_PREFILLED_PHONENUMBER",
                prefillPhone
            )
            // The federation token goes in as a plain string while the other values use
            // putSerializable. Null prefill values are stored as null entries.
            putString(
                "ARG_FEDERATION_TOKEN",
                prefillFederationToken
            )
            putSerializable(
                "ARG_INITIATION_CONTEXT",
                SignUpInitiationContext.USER
            )
            putSerializable(
                "ARG_SKIP_FIDO_SUGGESTION_PROMPT",
                true
            )
            putSerializable(
                "ARG_IS_IDENTITY_PROVIDER_FLOW",
                true
            )
        }

        val fragment =
            SignUpFragment.newInstance(SignUpConfigurationInternal(bundle))

        _showSignInUp.emit(fragment)
    }

    /**
     * Builds the identifier-first sign-in fragment, prefilled with the email and phone from
     * nextStepData and no username. Only allowSignUp is taken from the provided or default sign-in
     * configuration. The remaining arguments are positional, so their order must match the Config
     * constructor.
     */
    suspend fun showSignInFragment(autoSignInWithUsernameOverride: Boolean = false) {
        val sanitizedAccountIdentifier = AccountIdentifierGroup(
            username = null,
            email = nextStepData?.emailAddress,
            phone = nextStepData?.phoneNumber
        )
        val configuration =
            identityClient.configuration.signInConfigurationProvider?.invoke(identityClient.configuration.environment)
                ?: SignInConfiguration()
        val identifierFirstSignInFragment =
            IdentifierFirstSignInFragment.newInstance(
                IdentifierFirstSignInFragment.Config(
                    intentFeatureName.signInAppDisplayName,
                    emptyList(),
                    false,
                    configuration.allowSignUp,
                    nextStepData?.emailAddress,
                    sanitizedAccountIdentifier,
                    null,
                    null,
                    null,
                    false,
                    false,
                    false,
                    true,
                    autoSignInWithUsernameOverride,
                    R.string.intuit_identity_looks_like_you_have_an_account_subtitle,
                    false
                )
            )

        _showSignInUp.emit(identifierFirstSignInFragment)
    }

    /**
     * When linking is required, launches a coroutine that records an attempt and calls
     * createAccountLink when both the client baggage and the stored token exist. It records
     * success only in that case, and records a failure and logs on an exception. Either way it
     * finishes. When linking is not required, it only finishes.
     */
    fun createAccountLinkIfRequired() {
        when (isLinkingRequired) {
            true -> {
                viewModelScope.launch {
                    val timedMeasurement = TimedMeasurement()
                    try {
                        // The inner try turns link failures into a failure event. The outer
                        // finally makes finish run even if the failure event itself throws.
                        try {
                            MetricsIdentityProvider.broadcastEvent(
                                objectEventName = MetricsEventName.OII_CREATE_ACCOUNT_LINK,
                                actionEventName = MetricsEventName.ATTEMPTED,
                                identityProvider = identityProvider,
                                offeringId = identityClient.configuration.assetAlias.value,
                                signInFlow = signInFlow,
                                intuitBaggage = identityClient.intuitBaggage,
                                accountLinkRequired = isLinkingRequired,
                                intuitFeatureName = intentFeatureNameText,
                                eventProvider = flowCoordinator,
                                expType = "$expType|$intentFeatureNameText",
                                federationServiceAPIVersion = federationServiceAPIVersion,
                                federationNextStepAction = nextStepAction,
                                scopeArea = getScopeArea(nextStepAction)
                            )
                            // If either value is null, neither the link call nor the success event
                            // happens, and no failure event is sent.
                            identityClient.intuitBaggage?.let { intuitBaggage ->
                                federationToken?.let { federationToken ->
                                    identityClient.federationFeature.createAccountLink(
                                        intuitBaggage,
                                        federationToken,
                                        intentFeatureNameText
                                    )

                                    MetricsIdentityProvider.broadcastEvent(
                                        objectEventName = MetricsEventName.OII_CREATE_ACCOUNT_LINK,
                                        actionEventName = MetricsEventName.SUCCEEDED,
                                        identityProvider = identityProvider,
                                        offeringId = identityClient.configuration.assetAlias.value,
                                        signInFlow = signInFlow,
                                        intuitBaggage = identityClient.intuitBaggage,
                                        accountLinkRequired = isLinkingRequired,
                                        intuitFeatureName = intentFeatureNameText,
                                        eventProvider = flowCoordinator,
                                        expType = "$expType|$intentFeatureNameText",
                                        federationServiceAPIVersion = federationServiceAPIVersion,
                                        federationNextStepAction = nextStepAction,
                                        scopeArea = getScopeArea(nextStepAction),
                                        timedMeasurement = timedMeasurement
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            MetricsIdentityProvider.broadcastEvent(
                                objectEventName = MetricsEventName.OII_CREATE_ACCOUNT_LINK,
                                actionEventName = MetricsEventName.FAILED,
                                identityProvider = identityProvider,
                                offeringId = identityClient.configuration.assetAlias.value,
                                signInFlow = signInFlow,
                                intuitBaggage = identityClient.intuitBaggage,
                                accountLinkRequired = isLinkingRequired,
                                intuitFeatureName = intentFeatureNameText,
                                eventProvider = flowCoordinator,
                                expType = "$expType|$intentFeatureNameText",
                                federationServiceAPIVersion = federationServiceAPIVersion,
                                federationNextStepAction = nextStepAction,
                                scopeArea = getScopeArea(nextStepAction),
                                timedMeasurement = timedMeasurement
                            )
                            Logger.getInstance().log(e)
                        }
                    } finally {
                        finish()
                    }
                }
            }

            // No link is needed, so the result is produced straight away.
            false -> {
                viewModelScope.launch {
                    finish()
                }
            }
        }
    }

    /**
     * Only SIGN_IN and SIGN_UP have a scope area. STEP_UP and NONE give null, which the link
     * events receive as it is.
     */
    private fun getScopeArea(nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action): String? {
        return when (nextStepAction) {
            RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN -> "account_sign_in"
            RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP -> "account_creation"
            else -> null
        }
    }

    /**
     * Prefill values for the sign-in and sign-up fragments; each field may be null.
     */
    private data class NextStepData(
        val emailAddress: String?,
        val phoneNumber: String?,
        val federationToken: String?
    )
}
