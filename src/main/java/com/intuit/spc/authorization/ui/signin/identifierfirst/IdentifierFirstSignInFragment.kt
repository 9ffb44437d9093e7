/*
 * Runs the sign-in screen, which shows one of four pages: a known-device account row, an
 * app-to-app single sign-on offer, a phone or email/username entry form, or a loading state. The
 * fragment reacts to the `page` LiveData in `IdentifierFirstSignInViewModel` by toggling which
 * section is visible. User actions turn into an `AccountIdentifier` and go through `signIn`, which
 * either adds a FIDO child fragment or asks `EvaluateAuthChallengeModel` to look up the
 * identifier. `onEvaluateAuthComplete` then adds an `EvaluateAuthChallengeFragment` sub-challenge
 * or shows an error. Observers attached in `onAttachFragment` copy which challenge finished into
 * view-model flags, and `onSubChallengePassed` reads those flags to choose the next step. All view
 * access goes through `viewBinding`, which is only valid between `onViewCreated` and
 * `onDestroyView`.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton

import androidx.annotation.StringRes
import androidx.biometric.BiometricPrompt
import androidx.browser.customtabs.CustomTabsCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.tabs.TabLayout
import com.intuit.authz.Authorization
import com.intuit.authz.AuthorizationDecision
import com.intuit.identity.AppearanceConfiguration
import com.intuit.identity.IdentityTenant
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitAppReference
import com.intuit.identity.IntuitIdentityGraphQLException
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.account.AccountFilter
import com.intuit.identity.account.AccountIdentifierGroup
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.common.Country
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.internal.signinup.creditkarma.BroadcastCreditKarmaCollisionMetrics
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaCollisionFragment
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.util.repeatOnResumed
import com.intuit.iip.appsso.AppSsoSignInViewModel
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.iip.fido.android.auth.FidoAuthFragment
import com.intuit.networking.remediation.RemediationCanceledException
import com.intuit.spc.authorization.AuthorizationClientActivityViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.databinding.FragmentSignInIdentifierFirstBinding
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.security.deleteTokenDataAsync
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeModel
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment
import com.intuit.spc.authorization.ui.common.ShakeDetector
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInViewModel.Page
import com.intuit.spc.authorization.ui.signin.showSupportDebugButton

import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Instances are made through `newInstance`, which sets `fragmentConfig` before any view model is
 * created. `factoryProducer` only affects the activity-scoped view model. When it is null, the
 * activity's default factory is used.
 */
class IdentifierFirstSignInFragment @JvmOverloads internal constructor(
    factoryProducer: (() -> ViewModelProvider.Factory)? = null
): BaseChallengeWithSubChallengesFragment<IdentifierFirstSignInFragment.Config>() {

    /**
     * Parcelable settings that drive every branch of the screen. When `usernameOverride` is set,
     * it takes precedence over `accountIdentifierGroup` for prefilling the form.
     * `autoSignInWithUsernameOverride` also needs that override to be non-blank.
     */
    @Parcelize
    data class Config(
        val appDisplayName: String,
        val productLogos: List<AppearanceConfiguration.IntuitBrand>,
        val showSignInWithGoogle: Boolean,
        val showSignUpOption: Boolean,
        val usernameOverride: String?,
        val accountIdentifierGroup: AccountIdentifierGroup?,
        val accountExclusionFilter: AccountFilter?,
        val defaultPhoneNumberCountryCodes: List<String>?,
        val loggingAuthorityProvider: String?,
        val isTriggeredBySignInFromWeb: Boolean?,
        val allowAppToAppSso: Boolean,
        val isKnownDeviceEnabled: Boolean = true,
        val skipFidoSuggestionPrompt: Boolean = false,
        // Use to auto sign in with a username override when the view is created.
        // Ignored unless [usernameOverride] is set and not blank.
        val autoSignInWithUsernameOverride: Boolean = false,
        // Allows for overriding the subtitle text of the popout title
        @StringRes val subtitleStringRes: Int? = null,
        // Determines whether the update password flow is available.
        val allowUpdatePassword: Boolean = true
    ): Parcelable

    /**
     * The base class inflates this layout, and `onViewCreated` binds `initialChallengeView` to it.
     */
    override val initialChallengeLayout: Int = R.layout.fragment_sign_in_identifier_first

    /**
     * Built from `identityClient` and two config flags, so `fragmentConfig` must already be set
     * when this is first read. It holds the current page, the last submitted identifier, phone
     * validity and the flags for completed challenges.
     */
    internal val viewModel: IdentifierFirstSignInViewModel by provideViewModel {
        IdentifierFirstSignInViewModel(identityClient, fragmentConfig.allowAppToAppSso, fragmentConfig.isKnownDeviceEnabled)
    }
    
    /**
     * Fragment-scoped. Its `didStartSignIn` flag blocks repeated Continue taps, and
     * `onSignInComplete` delivers the app-to-app result.
     */
    private val ssoViewModel: AppSsoSignInViewModel by viewModels()

    /**
     * `factoryProducer?.let { it }` returns the supplied lambda unchanged. The elvis fallback only
     * applies when no producer was passed.
     */
    private val activityViewModel: AuthorizationClientActivityViewModel by activityViewModels(
        factoryProducer = factoryProducer?.let { it } ?: { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Performs the identifier lookup. Its `evaluateAuthEvent` is observed in `onViewCreated` and
     * handled by `onEvaluateAuthComplete`.
     */
    private val evaluateAuthChallengeModel: EvaluateAuthChallengeModel by provideViewModel {
        EvaluateAuthChallengeModel(identityClient)
    }

    /**
     * Assigned in `onViewCreated` and set back to null in `onDestroyView`. `scrollFormIntoView`
     * checks this field directly because its delayed callback can run after the view is gone.
     */
    private var _viewBinding: FragmentSignInIdentifierFirstBinding? = null
    /**
     * The non-null accessor throws if it is read outside the bound-view window.
     */
    private val viewBinding: FragmentSignInIdentifierFirstBinding
        get() = _viewBinding!!

    /**
     * Lazy because `requireContext()` needs the fragment to be attached. It is first used when a
     * dialog is shown.
     */
    internal val dialogWrapper: DialogWrapper by lazy { DialogWrapper(requireContext()) }

    /**
     * The authorization state attribute is captured once, the first time this context is used.
     * Events broadcast later still carry that first state.
     */
    private val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.SIGN_IN.value,
            authorizationClient.offeringId,
            mapOf(MetricsAttributeName.EVENT_AUTH_STATE to authorizationClient.authorizationState.toString())
        )
    }

    /**
     * Used for every tap and event on the app-to-app page, so its metrics stay separate from the
     * main sign-in screen.
     */
    private val appSsoMetricsContext: MetricsContext by lazy {
        MetricsContext(MetricsScreenId.APP_TO_APP_SSO.value, authorizationClient.offeringId)
    }

    /**
     * The listener is assigned before the detector is added as a lifecycle observer, so the
     * detector's lifecycle callbacks see a listener from the start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        shakeDetector.shakeListener = object : ShakeDetector.ShakeListener{
            override fun onShakeEvent() {
                // Shows hidden debug button
                showDebugButton(true)
            }
        }
        lifecycle.addObserver(shakeDetector)
    }

    /**
     * Lazy so that `requireActivity()` is only called from `onCreate`, once the fragment is
     * attached. The numeric arguments are passed to the detector unchanged.
     */
    private val shakeDetector: ShakeDetector by lazy {
        ShakeDetector(requireActivity(), 15.0, 1500, 500)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden support layout takes up no space.
     */
    private fun showDebugButton(show: Boolean) {
        viewBinding.supportLayout.visibility = if(show) View.VISIBLE else View.GONE
    }

    /**
     * Built asynchronously in the coroutine launched by `onViewCreated` and stays null if that
     * fails. Every caller uses safe calls.
     */
    private var googleSSOResource: ExternalIdentitySSOResource? = null

    /**
     * Connects result observers to each child fragment as it is attached. FIDO results drive the
     * known-device flow. Evaluate-auth results record the user and which challenge kinds
     * completed.
     */
    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // Success goes straight to post-sign-in tasks with no username. Cancel shows a dialog
        // whose "try another way" button falls back to the identifier lookup. Failure falls back
        // to that lookup immediately. Both fallbacks only happen while the page is still
        // `KnownDevice`.
        if (childFragment is FidoAuthFragment) {
            // FIDO fragment was added... register fido completed listener
            childFragment.viewModel.fidoCompleted.observe(this) { result ->
                when (result) {
                    is FidoResult.Success -> proceedToPostSignInTasks(null, emptyList(), fragmentConfig.skipFidoSuggestionPrompt)
                    is FidoResult.Cancel -> {
                        // Exit in progress mode while the dialog displays
                        exitInProgressMode()

                        // User canceled fido flow... show dialog
                        dialogWrapper.showDialog(
                            getString(R.string.intuit_identity_known_device_fido_canceled_dialog_title),
                            null,
                            getString(R.string.intuit_identity_known_device_fido_canceled_dialog_dismiss_button_text),
                            getString(R.string.intuit_identity_known_device_fido_canceled_dialog_try_another_way_button_text),
                            {},
                            {
                                (viewModel.page.value as? Page.KnownDevice)?.run {
                                    // Passing false sends the call straight to
                                    // `signInWithIdentifier`, so it does not start another FIDO
                                    // fragment.
                                    signIn(accountIdentifier, false)
                                }
                            }
                        )
                    }
                    is FidoResult.Failure -> {
                        exitInProgressMode()
                        // Re-applies the passkey or biometric icon on the known-device row before
                        // falling back.
                        configureKnownDeviceIcon() // sets icon for fido
                        (viewModel.page.value as? Page.KnownDevice)?.run {
                            signIn(accountIdentifier, false)
                        }
                    }
                }
                // The finished FIDO fragment is removed after every outcome, so a later biometric
                // sign-in adds a fresh one. A commit that throws, for example after state has been
                // saved, is logged instead of crashing.
                try {
                    // remove the fragment once its completed
                    childFragmentManager.beginTransaction().remove(childFragment).commit()
                } catch (exception: Exception) {
                    Logger.getInstance().log(exception)
                }
            }
        } else if (childFragment is EvaluateAuthChallengeFragment) {
            // `deleteDataIfNewUser` runs before the transaction writes the new username and
            // pseudonym. Any exception from either step is logged and the flow continues.
            childFragment.observeUserIdentifierInfo(this) { userIdentifierInfo ->
                try {
                    authorizationClient.deleteDataIfNewUser(
                        userIdentifierInfo.username,
                        userIdentifierInfo.userIdPseudonym,
                        activity
                    )
                    // Stores the looked-up identity in secure data inside one asynchronous
                    // transaction.
                    authorizationClient.secureDataInternal.transactionAsync {
                        username = userIdentifierInfo.username
                        userIdPseudonym = userIdentifierInfo.userIdPseudonym
                    }
                } catch (e: Exception) {
                    Logger.getInstance().log(e)
                }
            }

            // These three flags are read later in `onSubChallengePassed` to decide between the
            // contact-info check and the update-password challenge.
            childFragment.observePasswordChallengeCompleted(this) {
                viewModel.passwordChallengeCompleted = it
            }

            childFragment.observePasskeyChallengeCompleted(this) {
                viewModel.passkeyChallengeCompleted = it
            }
            childFragment.observeIdentityProviderChallengeCompleted(this) {
                viewModel.identityProviderChallengeCompleted = it
            }

        }
    }

    /**
     * Clears the companion prefills so each is applied only once. Also leaves in-progress mode, so
     * a screen returned to later does not show spinners or disabled inputs.
     */
    override fun onStop() {
        super.onStop()
        emailAddressPrefill = null
        phoneNumberPrefill = null
        // Also exiting in progress mode if required...
        exitInProgressMode()
    }

    /**
     * Releases the custom tabs binding held by the external-provider resource. Nothing happens if
     * that resource was never built.
     */
    override fun onDestroy() {
        super.onDestroy()
        googleSSOResource?.unbindCustomTabsService()
    }

    /**
     * The listeners are removed before the binding is dropped, so the text field no longer calls
     * back into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        viewBinding.identifierFirstLayout.emailOrUsernameEditText.onFocusChangeListener = null
        viewBinding.identifierFirstLayout.emailOrUsernameEditText.setOnClickListener(null)

        _viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failed URL fetch yields null, which the client below turns into an empty URL with
        // `orEmpty`. A failed construction is logged and leaves `googleSSOResource` null.
        lifecycleScope.launch {
            val signInUrl: String? = try {
                authorizationClient.retrieveGoogleSignInUrlInternal()
            } catch (_: Exception) {
                null
            }
            
            try {
                val signInClient = object : ExternalIdentitySSOResource.IExternalIdentitySSOClient {
                    override fun getExternalIdentitySignInUrl(): String = signInUrl.orEmpty()
                    override fun getCustomTabsCallback(): CustomTabsCallback = NavigationLoggingCallback()
                    // Reports an initialization failure to listeners as a sign-in failure event
                    // instead of throwing.
                    override fun onExternalIdentitySSOInitializationFailure(exception: Exception) {
                        authorizationClient.internalIdentityEvents.tryEmit(
                            InternalEvent.SignIn.Failure(IntuitIdentityInternalException(exception))
                        )
                    }
                }
                // Built with the activity-interaction callback and the host activity, and kept for
                // the button taps and `onDestroy`.
                googleSSOResource = ExternalIdentitySSOResource(signInClient, authorizationClientActivityInteraction, requireActivity())
            } catch (e : Exception) {
                Logger.getInstance().log(e)
            }

        }

        // Binding happens after `super.onViewCreated`, and every `configure…` call below reads
        // `viewBinding`, so this line must stay ahead of them.
        _viewBinding = FragmentSignInIdentifierFirstBinding.bind(initialChallengeView!!)

        // `configureIdentifierFirst` runs last because it may start an automatic sign-in. That
        // calls `enterInProgressMode`, which touches every section configured before it.
        configureTitleHeader()
        configureThirdPartySignInButtons()
        configureSignUpLayout()
        configureIdentifierFirst()

        // Captured once so the collector and observers below all share the same view lifecycle.
        val viewLifecycleOwner = viewLifecycleOwner
        // The progress-dialog flow is collected only while the view is resumed, and collection
        // restarts on each resume.
        viewLifecycleOwner.repeatOnResumed {
            viewModel.showProgressDialog.collect(ProgressDialogCollector(this@IdentifierFirstSignInFragment))
        }

        // Each page sets the visibility of every section explicitly, so no visibility carries over
        // from the previous page. A null page is drawn as the entry form. The legal text is
        // refreshed after every change because its wording depends on the page.
        viewModel.page.observe(viewLifecycleOwner) { page ->
            when (page) {
                is Page.KnownDevice -> {
                    viewBinding.cardTitleHeaderTV.isVisible = true
                    configureKnownDevice(page)
                    viewBinding.knownDeviceLayout.rootLayout.isVisible = true
                    viewBinding.identifierFirstLayout.rootLayout.isVisible = false
                    viewBinding.appAppSsoLayout.rootLayout.isVisible = false
                    viewBinding.legalText.legalPrivacyLayout.isVisible = true
                    viewBinding.signUpLayout.isVisible = true
                }

                is Page.AppSso -> {
                    viewBinding.cardTitleHeaderTV.isVisible = false
                    configureAppAppSso(page)
                    viewBinding.knownDeviceLayout.rootLayout.isVisible = false
                    viewBinding.identifierFirstLayout.rootLayout.isVisible = false
                    viewBinding.appAppSsoLayout.rootLayout.isVisible = true
                    viewBinding.legalText.legalPrivacyLayout.isVisible = false
                    viewBinding.signUpLayout.isVisible = true
                    // Broadcast every time the app-to-app page is emitted, with experiment
                    // attributes or an empty map.
                    appSsoMetricsContext.broadcastScreenLoaded(
                        authorizationClient.experimentConfiguration
                            ?.metricAttributes()
                            ?: emptyMap()
                    )
                }

                is Page.Loading -> {
                    viewBinding.appAppSsoLayout.rootLayout.isVisible = false
                    viewBinding.knownDeviceLayout.rootLayout.isVisible = false
                    viewBinding.identifierFirstLayout.rootLayout.isVisible = false
                    viewBinding.legalText.legalPrivacyLayout.isVisible = false
                    viewBinding.cardTitleHeaderTV.isVisible = false
                    viewBinding.signUpLayout.isVisible = false
                }

                is Page.IdentifierFirst, null -> {
                    viewBinding.cardTitleHeaderTV.isVisible = true
                    viewBinding.knownDeviceLayout.rootLayout.isVisible = false
                    viewBinding.appAppSsoLayout.rootLayout.isVisible = false
                    viewBinding.legalText.legalPrivacyLayout.isVisible = true
                    viewBinding.signUpLayout.isVisible = true
                    viewBinding.identifierFirstLayout.rootLayout.isVisible = true
                }
            }
            configureLegalText()
        }

        // On success, the timed interaction is closed and post-sign-in tasks get the SSO username.
        // On error, `didStartSignIn` is reset so the Continue button works again, and a generic
        // failure dialog is shown.
        ssoViewModel.onSignInComplete.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AsyncResult.Success -> {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.AppToAppSignIn.withPrefix, InteractionStatus.SUCCESS)

                    proceedToPostSignInTasks(result.result.username, null, fragmentConfig.skipFidoSuggestionPrompt)
                    appSsoMetricsContext.broadcastApiEvent(MetricsEventName.APP_TO_APP_SSO_SUCCESS)
                }
                is AsyncResult.Error -> {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.AppToAppSignIn.withPrefix, InteractionStatus.FAILURE)

                    exitInProgressMode()
                    ssoViewModel.didStartSignIn = false
                    showCancelableDialog(
                        title = getString(R.string.intuit_identity_sign_in_failure),
                        message = getString(R.string.intuit_identity_unexpected_error_occurred)
                    )
                    Logger.getInstance().log(result.exception)
                    appSsoMetricsContext.broadcastApiEvent(MetricsEventName.APP_TO_APP_SSO_FAILURE)
                }
            }
        }
        // Runs only on first creation, so after recreation the restored field contents are not
        // overwritten and the screen-loaded metric is not sent twice. A set `usernameOverride`
        // wins because its `run` block returns Unit, not null, so the elvis branch is skipped.
        // Otherwise the group is checked in the order phone, then email, then username. For
        // example, a group with both a phone and an email fills only the phone field.
        if (savedInstanceState == null) {
            with(fragmentConfig) {
                usernameOverride?.run {
                    // If a username override is set pre-fill it and select the username tab
                    prefillEmailOrUsername(this)
                } ?: accountIdentifierGroup?.run {
                    when {
                        phone != null -> {
                            // If phone identifier exists, prioritize pre-filling phone number over email or username
                            prefillPhoneNumber(fragmentConfig.accountIdentifierGroup?.phone)
                        }

                        email != null -> {
                            // If no phone identifier, but email exists, prioritize pre-filling email or username
                            prefillEmailOrUsername(fragmentConfig.accountIdentifierGroup?.email)
                        }

                        username != null -> {
                            // If no phone and no email but username exists, pre-fill username with the general value
                            // The email or username field accepts either value
                            prefillEmailOrUsername(fragmentConfig.accountIdentifierGroup?.username)
                        }
                    }
                }
            }

            // Extra data values are converted to strings. A null map becomes an empty one.
            val extraData : Map<String, String> = authorizationClient.extraData?.mapValues { it.value.toString() } ?: mapOf()

            // `KNOWN_DEVICE` reflects the page at this moment, which may still change once the
            // view model finishes loading.
            metricsContext.broadcastScreenLoaded(
                mapOf(
                    MetricsAttributeName.IDENTIFIER_FIRST to "true",
                    MetricsAttributeName.KNOWN_DEVICE to if (viewModel.page.value is Page.KnownDevice) "true" else "false"
                ) + authorizationClient.experimentConfiguration?.metricAttributes().orEmpty(),
                extraData = extraData
            )
        }

        // Every lookup result, success or error, ends up in `onEvaluateAuthComplete`.
        evaluateAuthChallengeModel.evaluateAuthEvent.observe(viewLifecycleOwner, ::onEvaluateAuthComplete)
    }

    /**
     * Puts the cursor at the end of the text, with length 0 when the text is null. Selecting tab 1
     * fires the tab listener, which shows the email/username field and focuses it.
     */
    private fun prefillEmailOrUsername(emailOrUsername: String?) {
        viewBinding.identifierFirstLayout.emailOrUsernameEditText.setText(emailOrUsername)
        viewBinding.identifierFirstLayout.emailOrUsernameEditText.setSelection(
            viewBinding.identifierFirstLayout.emailOrUsernameEditText.text?.length ?: 0
        )

        // Select email or username tab
        viewBinding.identifierFirstLayout.identifierTabLayout.selectTab(positionId = 1)
    }

    /**
     * Only fills the phone input; the selected tab is left as it is.
     */
    private fun prefillPhoneNumber(phoneNumber: String?) {
        viewBinding.identifierFirstLayout.identifierPhoneInputView.setPhoneNumber(phoneNumber)
    }

    private fun getKnownDevicePage(username: String): Page.KnownDevice {
        val isUsernameGenerated = authorizationClient.secureDataInternal.isUsernameAutogenerated ?: false
        val phoneNumber = authorizationClient.secureDataInternal.recoveryPhoneNumber
        val lastSignedInTimeMillis = authorizationClient.lastSignInDateTimeInternal
        val displayName = if (isUsernameGenerated && phoneNumber != null) {
            val country = CommonUtil.getCurrentLocale(requireContext()).country
            PhoneInputUtil.formatMaskedPhoneNumberForCountry(phoneNumber, country)
        } else {
            username
        }
        return Page.KnownDevice(AccountIdentifier(identifier = username, type = IdentifierType.USERNAME, isUserInput = false), displayName, lastSignedInTimeMillis)
    }


    /**
     * `getTabAt` returns null for an index out of range, and that null is passed on to
     * `selectTab`.
     */
    private fun TabLayout.selectTab(positionId: Int) {
        selectTab(getTabAt(positionId))
    }

    /**
     * An empty app name picks the generic title. The subtitle is only made visible when the config
     * supplies a resource; otherwise its visibility is left as the layout set it.
     */
    private fun configureTitleHeader() {
        viewBinding.cardTitleHeaderTV.text = if (fragmentConfig.appDisplayName.isNotEmpty()) {
            getString(R.string.intuit_identity_lets_get_you_in_product_title, fragmentConfig.appDisplayName)
        } else {
            getString(R.string.intuit_identity_lets_get_you_in_title)
        }
        fragmentConfig.subtitleStringRes?.let { stringRes ->
            viewBinding.subTitleHeaderTV.isVisible = true
            viewBinding.subTitleHeaderTV.setText(stringRes)
        }
    }

    /**
     * The known-device page uses the select-account wording. Every other page, including
     * app-to-app, uses the sign-in wording, even though the app-to-app section also configures its
     * own legal text.
     */
    private fun configureLegalText() {
        @StringRes val legalTextStringRes =
                if (viewModel.page.value is Page.KnownDevice) {
                    R.string.intuit_identity_select_account_intuit_account_terms_privacy
                } else {
                    R.string.intuit_identity_sign_in_intuit_account_terms_privacy
                }

        configureLegalLinks(
            textView = viewBinding.legalText.legalPrivacyTv,
            updatedOnTextView = viewBinding.legalText.updatedOnTextView,
            message = getString(legalTextStringRes)
        )
    }
    
    private fun configureThirdPartySignInButtons() {
        if (!fragmentConfig.showSignInWithGoogle) {
            viewBinding.thirdPartySignInLayout.visibility = View.GONE
            return
        } 
        
        googleSSOResource?.warmUpChromeTab()
        viewBinding.googleSignInButton.visibility = View.VISIBLE
        viewBinding.googleSignInButton.setOnClickListener {
            googleSSOResource?.signInWithExternalProvider()
            authorizationClient.secureDataInternal.transactionAsync {
                isUsernameAutogenerated = false
            }
        }
    }

    /**
     * The tap is recorded under the app-to-app metrics context or the main one, depending on the
     * page. The activity is then asked to finish, and a sign-up request event is emitted.
     */
    private fun configureSignUpLayout() {
        if (fragmentConfig.showSignUpOption.not()) {
            viewBinding.signUpLayout.visibility = View.GONE
        } else {
            viewBinding.signUpLayout.setOnClickListener {
                if (viewModel.page.value is Page.AppSso) {
                    appSsoMetricsContext.broadcastTap(uiElementId = "Create Account")
                } else {
                    metricsContext.broadcastTap(uiElementId = "Create Account")
                }
                authorizationClientActivityInteraction.activityShouldFinish(this)
                authorizationClient.internalIdentityEvents.tryEmit(
                    InternalEvent.SignIn.SignUpRequested()
                )
            }
        }
    }

    /**
     * When there is no last sign-in time, the text view keeps whatever it already shows.
     */
    private fun configureKnownDeviceLastAccessed(knownDevice: Page.KnownDevice) {
        knownDevice.lastSignedInTime?.let { lastSignedInTimeMillis ->
            viewBinding.knownDeviceLayout.lastSignedInLastAccessedTextView.text = getString(
                R.string.intuit_identity_last_signed_in,
                LastSignedInDateUtil.getLastSignedInDateFormatted(lastSignedInTimeMillis)
            )
        }
    }

    /**
     * A passkey lock takes precedence over a biometric lock. When neither is enabled, the icon is
     * left unchanged. The biometric icon follows the device's default biometric type.
     */
    private fun configureKnownDeviceIcon() {
        if (authorizationClient.isPasskeyLockingEnabledInternal) {
            viewBinding.knownDeviceLayout.lastSignedInUserIconImageView.setImageResource(R.drawable.ic_biometric_passkey)
        } else if (authorizationClient.isBiometricLockingEnabledInternal) {
            viewBinding.knownDeviceLayout.lastSignedInUserIconImageView.setImageResource(
                when (requireContext().defaultBiometricType) {
                    BiometricType.FINGERPRINT -> R.drawable.ic_biometric_fingerprint
                    BiometricType.FACE -> R.drawable.ic_biometric_face
                    BiometricType.UNKNOWN -> R.drawable.ic_biometric_unknown
                }
            )
        }
    }

    /**
     * Tapping the account row allows the biometric or passkey path in `signIn`. "Use another
     * account" only changes the page, and the page observer then shows the entry form.
     */
    private fun configureKnownDevice(knownDevice: Page.KnownDevice) { // This could be from username or phone number, prefer to show phone
        viewBinding.knownDeviceLayout.lastSignedInUsernameTextView.text = knownDevice.displayName

        val accountIdentifier = knownDevice.accountIdentifier

        configureKnownDeviceIcon()
        configureKnownDeviceLastAccessed(knownDevice)

        viewBinding.knownDeviceLayout.lastSignedInUserLayout.setOnClickListener {
            metricsContext.broadcastTap(uiElementId = "Sign In as Previously Signed-in User")
            signIn(accountIdentifier, true) // Allow biometric prompt
        }

        viewBinding.knownDeviceLayout.useAnotherAccountLayout.setOnClickListener {
            metricsContext.broadcastTap(uiElementId = "Use another account")
            viewModel.page.value = Page.IdentifierFirst
        }
    }

    /**
     * The `didStartSignIn` guard ignores taps while a sign-in is already under way. Devices that
     * support biometrics confirm locally first. Others start the timed interaction and the SSO
     * sign-in right away.
     */
    private fun configureAppAppSso(page: Page.AppSso) {
        configureAppAppSsoTitle(page)
        configureAppAppSsoIcons(page)
        configureAppAppSsoUsername(page)
        configureAppAppSsoLegalText()

        viewBinding.appAppSsoLayout.appAppSsoContinueButton.setOnClickListener {
            appSsoMetricsContext.broadcastTap(uiElementId = "Continue with app to app sso")
            if (ssoViewModel.didStartSignIn) return@setOnClickListener
            enterInProgressMode()
            ssoViewModel.didStartSignIn = true

            if (requireContext().isBiometricAuthSupported()) {
                promptForLocalBiometrics(page)
            } else {
                enterInProgressMode()
                identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.AppToAppSignIn.withPrefix)
                ssoViewModel.signIn(authorizationClient, page.ssoUser)
            }
        }

        viewBinding.appAppSsoLayout.appAppSsoUseAnotherAccountLayout.setOnClickListener {
            appSsoMetricsContext.broadcastTap(uiElementId = "Sign in with a different account")
            viewModel.page.value = Page.IdentifierFirst
        }
    }

    /**
     * Error and failure callbacks reset `didStartSignIn` and leave progress mode so Continue can
     * be tapped again. Only success starts the timed interaction and the SSO sign-in.
     */
    private fun promptForLocalBiometrics(page: Page.AppSso) {
        val biometricPrompt = BiometricPrompt(
            this,
            ContextCompat.getMainExecutor(requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    ssoViewModel.didStartSignIn = false
                    exitInProgressMode()
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    enterInProgressMode()
                    identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.AppToAppSignIn.withPrefix)
                    ssoViewModel.signIn(authorizationClient, page.ssoUser)
                }

                override fun onAuthenticationFailed() {
                    ssoViewModel.didStartSignIn = false
                    exitInProgressMode()
                }
            })

        // Uses a cancel button as the negative action and turns off explicit confirmation after a
        // passive biometric match. Title and description both use the same string.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.intuit_identity_authenticate_to_continue))
            .setDescription(getString(R.string.intuit_identity_authenticate_to_continue))
            .setNegativeButtonText(getString(android.R.string.cancel))
            .setConfirmationRequired(false)
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * The source app's display name comes from its package name.
     */
    private fun configureAppAppSsoTitle(page: Page.AppSso) {
        viewBinding.appAppSsoLayout.appAppSsoTitleTextView.text = getString(
            R.string.intuit_identity_app_to_app_sso_title,
            IntuitAppReference.fromPackageName(page.ssoUser.sourcePackageName).displayName
        )
    }

    /**
     * Each icon is set only when a lookup returns one; otherwise the layout's image stays.
     */
    private fun configureAppAppSsoIcons(page: Page.AppSso) {
        val sourceAppIcon = IntuitAppReference
            .fromPackageName(page.ssoUser.sourcePackageName)
            .applicationIcon
        val destAppIcon = IntuitAppReference
            .fromPackageName(requireContext().packageName)
            .applicationIcon

        if (sourceAppIcon != null) {
            viewBinding.appAppSsoLayout.appAppSsoSourceImageView.setImageResource(sourceAppIcon)
        }

        if (destAppIcon != null) {
            viewBinding.appAppSsoLayout.appAppSsoDestImageView.setImageResource(destAppIcon)
        }
    }

    /**
     * Shows the display name of the account offered by the source app.
     */
    private fun configureAppAppSsoUsername(page: Page.AppSso) {
        viewBinding.appAppSsoLayout.appAppSsoSignedInAsTextView.text = page.ssoUser.displayName
    }

    /**
     * Uses the continue-wording legal text inside the app-to-app section.
     */
    private fun configureAppAppSsoLegalText() {
        configureLegalLinks(
            textView = viewBinding.appAppSsoLayout.appAppSsoLegalPrivacyLayout.legalPrivacyTv,
            updatedOnTextView = viewBinding.appAppSsoLayout.appAppSsoLegalPrivacyLayout.updatedOnTextView,
            message = getString(R.string.intuit_identity_continue_intuit_account_terms_privacy),
        )
    }

    /**
     * The tab, input and button listeners are wired before the button state is computed. With an
     * auto sign-in override, the root layout is made invisible, keeping its space, and a lookup
     * starts without biometrics. The error path in `onEvaluateAuthComplete` makes it visible
     * again.
     */
    private fun configureIdentifierFirst() {
        configureTabLayout()
        configurePhoneInput()
        configureEmailOrUsernameInput()
        configureSignInButton()
        configureDebugButton()
        updateSignInButtonEnabledState()
        fragmentConfig.run {
            if (usernameOverride != null && autoSignInWithUsernameOverride && usernameOverride.isNotBlank()) {
                viewBinding.rootLayout.isInvisible = true
                signIn(
                    accountIdentifier = AccountIdentifier(
                        identifier = usernameOverride,
                        type = IdentifierType.USERNAME_OR_EMAIL,
                        isUserInput = false,
                    ),
                    allowBiometric = false
                )
            }
        }
    }

    /**
     * The initial visibility follows the testing flag. After a tap opens the support screen, the
     * button hides again unless that flag forces it to stay.
     */
    private fun configureDebugButton() {
        if (authorizationClient.testingConfiguration.forceDisplaySecretDebugButton) {
            showDebugButton(true)
        } else {
            showDebugButton(false)
        }
        viewBinding.hiddenDebugButtonTV.setOnClickListener {

            showSupportDebugButton(
                debugMessage = FlightRecorder.deviceInfo,
                loggingAuthority = fragmentConfig.loggingAuthorityProvider.orEmpty(),
                applicationName = getAppNameFromInfo(),
                applicationDisplayName = getApplicationDisplayName()
            )

            if (authorizationClient.testingConfiguration.forceDisplaySecretDebugButton.not()) {
                showDebugButton(false)
            }
        }
    }

    /**
     * Phone mode uses the validity reported by the phone delegate. Email/username mode only needs
     * non-blank text, because real format checks are left to the server lookup.
     */
    private fun updateSignInButtonEnabledState() {
        if (viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible) {
            setSignInButtonEnabled(viewModel.isPhoneValid)
        } else {
            val emailOrUsername = viewBinding.identifierFirstLayout.emailOrUsernameEditText.text?.toString()
            setSignInButtonEnabled(emailOrUsername.isNullOrBlank().not()) // Just check that the string is not empty - let EditText handle real validation
        }
    }

    private fun setSignInButtonEnabled(enabled: Boolean) {
        viewBinding.identifierFirstLayout.signInButton.isEnabled = enabled
    }

    /**
     * Tab 0 is phone and tab 1 is email/username. Each switch shows one input, hides the other,
     * moves focus and recomputes whether the button is enabled.
     */
    private fun configureTabLayout() {
        viewBinding.identifierFirstLayout.identifierTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible = true
                        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isVisible = false
                        viewBinding.identifierFirstLayout.identifierPhoneInputView.requestEditTextFocus()
                        updateSignInButtonEnabledState()
                    }
                    1 -> {
                        viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible = false
                        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isVisible = true
                        viewBinding.identifierFirstLayout.emailOrUsernameEditText.requestFocus()
                        updateSignInButtonEnabledState()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * A companion phone prefill is used once and then cleared; otherwise the config group's phone
     * is used. The delegate keeps `isPhoneValid` current. An empty number counts as invalid even
     * when the view reports it as valid.
     */
    private fun configurePhoneInput() {
        if (phoneNumberPrefill != null) {
            viewBinding.identifierFirstLayout.identifierPhoneInputView.setPhoneNumber(phoneNumberPrefill)
            phoneNumberPrefill = null
        } else {
            viewBinding.identifierFirstLayout.identifierPhoneInputView.setPhoneNumber(fragmentConfig.accountIdentifierGroup?.phone)
        }
        viewBinding.identifierFirstLayout.identifierPhoneInputView.setVerificationAllowed(false)
        viewBinding.identifierFirstLayout.identifierPhoneInputView.customErrorMessageResId = R.string.intuit_identity_invalid_phone_required
        viewBinding.identifierFirstLayout.identifierPhoneInputView.setDelegate(object : PhoneInputDelegate {
            override fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String) {
                viewModel.isPhoneValid = isValid && phoneNumber.isNotEmpty()
                updateSignInButtonEnabledState()
            }

            // Always returns true, so the editor action is consumed. With an invalid number, focus
            // is cleared and requested again instead of signing in.
            override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean {
                if (viewModel.isPhoneValid) {
                    signIn(
                        AccountIdentifier(
                            identifier = viewBinding.identifierFirstLayout.identifierPhoneInputView.getUnformattedNumberWithCountryCode().orEmpty(),
                            type = IdentifierType.PHONE,
                            isUserInput = true
                        ),
                        allowBiometric = false
                    )
                } else {
                    // Refocus the phone field when the input is not valid yet
                    viewBinding.identifierFirstLayout.identifierPhoneInputView.clearEditTextFocus()
                    viewBinding.identifierFirstLayout.identifierPhoneInputView.requestEditTextFocus()
                }
                return true
            }

            override fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean) {}
        })
    }

    /**
     * The field starts hidden; only selecting tab 1 shows it. The companion email prefill is not
     * cleared here but in `onStop`.
     */
    private fun configureEmailOrUsernameInput() {
        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isVisible = false

        emailAddressPrefill?.run {
            prefillEmailOrUsername(this)
        }

        // Only the Go action starts a lookup, using the trimmed text. Other actions return false
        // and keep their default handling.
        viewBinding.identifierFirstLayout.emailOrUsernameEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                signIn(
                    AccountIdentifier(identifier = viewBinding.identifierFirstLayout.emailOrUsernameEditText.text.toString().trim(), type = IdentifierType.USERNAME_OR_EMAIL, isUserInput = true),
                    allowBiometric = false
                )
                true
            } else {
                false
            }
        }

        // Editing clears the user-not-found error that `onEvaluateAuthComplete` may have put on
        // this field.
        viewBinding.identifierFirstLayout.emailOrUsernameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clear error on each input
                viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.error = null
                updateSignInButtonEnabledState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        viewBinding.identifierFirstLayout.emailOrUsernameEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollFormIntoView()
            }
        }

        viewBinding.identifierFirstLayout.emailOrUsernameEditText.setOnClickListener {
            scrollFormIntoView()
        }
    }

    /**
     * Waits 200 ms before scrolling to the bottom of the form. The callback returns early if the
     * view was destroyed in the meantime.
     */
    private fun scrollFormIntoView() {
        Handler(Looper.getMainLooper()).postDelayed({
            // check to see if view was destroyed by this point
            if (_viewBinding == null) return@postDelayed
            authorizationClientActivityInteraction.scrollToYPosition(
                viewBinding.identifierFirstLayout.formContainer.bottom,
                true
            )
        }, 200)
    }

    /**
     * The identifier type follows whichever input is visible. Phone numbers are sent unformatted
     * with their country code, or empty if unavailable, and email/username text is trimmed.
     */
    private fun configureSignInButton() {
        viewBinding.identifierFirstLayout.signInButton.setOnClickListener {
            metricsContext.broadcastTap(uiElementId = "Bottom Button")
            signIn(
                if (viewBinding.identifierFirstLayout.identifierPhoneInputView.isVisible) AccountIdentifier(identifier = viewBinding.identifierFirstLayout.identifierPhoneInputView.getUnformattedNumberWithCountryCode().orEmpty(), type =  IdentifierType.PHONE, isUserInput = true)
                else AccountIdentifier(identifier = viewBinding.identifierFirstLayout.emailOrUsernameEditText.text.toString().trim(), type = IdentifierType.USERNAME_OR_EMAIL, isUserInput = true),
                allowBiometric = false,
            )
        }
    }

    /**
     * Progress mode is entered before either path. With biometrics allowed, the first enabled lock
     * in the order passkey, biometric, screen lock starts a FIDO flow and `accountIdentifier` is
     * not used. If none is enabled, or biometrics are not allowed, the identifier lookup runs.
     */
    internal fun signIn(accountIdentifier: AccountIdentifier, allowBiometric: Boolean) {
        enterInProgressMode()
        if (allowBiometric) {
            when {
                authorizationClient.isPasskeyLockingEnabledInternal -> startFidoAuth(FidoAuthenticatorType.PASSKEY)
                authorizationClient.isBiometricLockingEnabledInternal -> startFidoAuth(FidoAuthenticatorType.BIOMETRIC)
                authorizationClient.isScreenLockingEnabledInternal -> startFidoAuth(FidoAuthenticatorType.SCREEN_LOCK)
                else -> signInWithIdentifier(accountIdentifier)
            }
        } else {
            signInWithIdentifier(accountIdentifier)
        }
    }

    /**
     * The same name is used to start and to complete the timed interaction, so both calls must see
     * the same page for them to match. For example, a phone identifier on the entry page maps to
     * the phone sign-in type, while any identifier on the known-device page maps to the challenge
     * type.
     */
    private fun determineSignInInteractionType(accountIdentifier: AccountIdentifier): String {
        return when (viewModel.page.value) {
            Page.IdentifierFirst, Page.Loading, null -> {
                when (accountIdentifier.type) {
                    IdentifierType.USERNAME_OR_EMAIL,
                    IdentifierType.USERNAME -> IntuitIdentityPerformanceInteractionType.SignInWithEmailOrUsername
                    IdentifierType.PHONE -> IntuitIdentityPerformanceInteractionType.SignInWithPhoneNumber
                }
            }
            is Page.KnownDevice -> IntuitIdentityPerformanceInteractionType.SignInWithChallenges
            is Page.AppSso -> IntuitIdentityPerformanceInteractionType.AppToAppSignIn
        }.withPrefix
    }

    /**
     * Stored token data is deleted and the auth state updated before the lookup starts. The
     * identifier is kept in the view model because `onEvaluateAuthComplete` reads it back with a
     * non-null assertion.
     */
    private fun signInWithIdentifier(accountIdentifier: AccountIdentifier) {
        // Before we start, delete any token data left over from a previous sign in attempt.
        authorizationClient.secureDataInternal.deleteTokenDataAsync()
        authorizationClient.updateAuthorizationStateFlow()

        viewModel.accountIdentifier = accountIdentifier
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
            determineSignInInteractionType(accountIdentifier)
        )

        evaluateAuthChallengeModel.signInWithIdentifier(
            accountIdentifier = accountIdentifier,
            authClient = authorizationClient,
            forceRestrictedModeWhenChallengePresent = false,
            useClientCredentials = true
        )
    }

    /**
     * Added without a tag or back-stack entry. `onAttachFragment` wires its result observer and
     * removes it once it finishes.
     */
    private fun startFidoAuth(fidoAuthenticatorType: FidoAuthenticatorType) {
        childFragmentManager.beginTransaction()
            .add(FidoAuthFragment.newInstance(fidoAuthenticatorType, MetricsScreenId.SIGN_IN, true, fidoFlow = "known-device"), null)
            .commit()
    }

    /**
     * The prefill fields live in the companion object, so they are shared by every instance until
     * `onStop` clears them.
     */
    internal companion object {

        var phoneNumberPrefill: String? = null
        internal var emailAddressPrefill: String? = null
        /**
         * Sets the config right after construction, before the fragment is attached.
         */
        fun newInstance(config: Config, factoryProducer: (() -> ViewModelProvider.Factory)? = null) = IdentifierFirstSignInFragment(factoryProducer).apply { fragmentConfig = config }

        private val globalNamespaceId: String = IdentityTenant.IntuitCustomer.namespaceId

        fun getIdentifierFirstPolicyList(accountIdentifier: AccountIdentifier, namespaceId: String? = null): List<Policy> {
            val identifier : String = accountIdentifier.identifier
            val namespaceIdValue : String = namespaceId ?: globalNamespaceId
            val identifierTypes : String = when (accountIdentifier.type) {
                IdentifierType.PHONE -> "phone"
                IdentifierType.USERNAME_OR_EMAIL -> "username,email"
                IdentifierType.USERNAME -> "username"
            }

            return listOf(
                Policy(
                    name = "IDENTIFIER_FIRST",
                    attrs = listOf(
                        Policy.Attribute(key = "identifier", value = identifier),
                        Policy.Attribute(key = "namespaceId", value = namespaceIdValue),
                        Policy.Attribute(key = "identifierTypes", value = identifierTypes),
                    )
                )
            )
        }
    }

    /**
     * Reads the identifier saved by `signInWithIdentifier`; the non-null assertion relies on that
     * call having run first. On success, the returned result becomes the sub-challenge's initial
     * evaluation. On error, progress mode ends, a failure event is emitted, and the message shown
     * depends on the page and error type.
     */
    private fun onEvaluateAuthComplete(asyncResult: AsyncResult<AuthResult>) {
        var accountIdentifier = viewModel.accountIdentifier!!

        when (asyncResult) {
            is AsyncResult.Success -> {
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(determineSignInInteractionType(accountIdentifier), InteractionStatus.SUCCESS)

                val targetAAL = authorizationClient.targetAAL
                val policyList = getIdentifierFirstPolicyList(accountIdentifier, authorizationClient.namespaceId)
                val updatePasswordFlow = UpdatePasswordFlow.SIGN_IN
                val evaluateAuthContext = EvaluateAuthContext.IDENTIFIER_FIRST_SIGN_IN
                val requestResult = asyncResult.result
                // Phone identifiers are replaced with a version masked for the current locale's
                // country, so the sub-challenge shows the masked number. Username and email
                // identifiers are passed through unchanged.
                accountIdentifier = when (accountIdentifier.type) {
                    IdentifierType.PHONE -> AccountIdentifier(
                        identifier = PhoneInputUtil.formatMaskedPhoneNumberForCountry(
                            phoneNumber = accountIdentifier.identifier,
                            iso2CountryCode = CommonUtil.getCurrentLocale(requireContext()).country
                        ),
                        type = accountIdentifier.type,
                        isUserInput = accountIdentifier.isUserInput
                    )
                    IdentifierType.USERNAME_OR_EMAIL,
                    IdentifierType.USERNAME -> accountIdentifier
                }

                val accountExclusionFilter = fragmentConfig.accountExclusionFilter

                // Hands the lookup result, policies, target assurance level and exclusion filter
                // to the evaluate-auth sub-challenge. Its observers were attached in
                // `onAttachFragment`.
                addSubChallengeFragment(
                    EvaluateAuthChallengeFragment.newInstance(
                        EvaluateAuthChallengeFragment.Config(
                            targetAal = targetAAL,
                            policies = policyList,
                            updatePasswordFlow = updatePasswordFlow,
                            evaluateAuthContext = evaluateAuthContext,
                            initialEvaluateAuthResult = requestResult,
                            accountIdentifier = accountIdentifier,
                            accountExclusionFilter = accountExclusionFilter,
                            legalPrivacyTextResId = null,
                        )
                    )
                )
            }

            is AsyncResult.Error -> {
                // The root layout is hidden while auto signing in with a username override,
                // show it again so the error is visible.
                if (fragmentConfig.autoSignInWithUsernameOverride) {
                    // Checks the config flag only, so the layout is made visible even when the
                    // override was blank and no auto sign-in ran.
                    viewBinding.rootLayout.isVisible = true
                }
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    determineSignInInteractionType(accountIdentifier), InteractionStatus.FAILURE)
                exitInProgressMode()

                authorizationClientActivityInteraction.authorizationClient!!
                    .internalIdentityEvents
                    .tryEmit(InternalEvent.SignIn.Failure(IntuitIdentityInternalException(exception = asyncResult.exception)))

                // Two exception types can carry the user-not-found code; any other exception
                // counts as found.
                val userNotFound = when (asyncResult.exception) {
                    is IUSServiceException -> asyncResult.exception.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND
                    is IntuitIdentityGraphQLException -> asyncResult.exception.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND
                    else -> false
                }

                val remediationCanceledException = asyncResult.exception is RemediationCanceledException

                // A user not found on the entry page gets a dialog for phone numbers and an inline
                // field error for email or username. A cancelled remediation shows nothing. Any
                // other error shows a dialog: the known-user text if the user was not found on
                // another page, otherwise the exception's localized message.
                if (viewModel.page.value is Page.IdentifierFirst && userNotFound) {
                    when (accountIdentifier.type) {
                        IdentifierType.PHONE -> {
                            showCancelableDialog(
                                title = getString(R.string.intuit_identity_sign_in_failure),
                                message = getString(R.string.intuit_identity_identifier_first_user_not_found_phone)
                            )
                        }

                        IdentifierType.USERNAME_OR_EMAIL,
                        IdentifierType.USERNAME -> {
                            viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.error = getString(R.string.intuit_identity_identifier_first_user_not_found_email_or_username)
                        }
                    }
                } else if (remediationCanceledException) {
                    // do nothing, the user canceled the remediation challenge
                } else {
                    val message = if (userNotFound) {
                        getString(R.string.intuit_identity_identifier_first_known_user_not_found)
                    } else {
                        asyncResult.exception.localizedMessage
                    }

                    showCancelableDialog(
                        title = getString(R.string.intuit_identity_sign_in_failure),
                        message = message
                    )
                }
            }
        }
    }

    /**
     * Disables and shows spinners in all three sections at once, whichever page is visible.
     * `exitInProgressMode` restores exactly the same views.
     */
    private fun enterInProgressMode() {
        viewBinding.knownDeviceLayout.lastSignedInUserProgressBar.visibility = View.VISIBLE
        viewBinding.knownDeviceLayout.lastSignedInUserLayout.isEnabled = false
        viewBinding.knownDeviceLayout.useAnotherAccountLayout.isEnabled = false
        viewBinding.knownDeviceLayout.lastSignedInUserRightArrow.visibility = View.INVISIBLE

        viewBinding.identifierFirstLayout.signInButton.visibility = View.GONE
        viewBinding.identifierFirstLayout.signInProgressBar.visibility = View.VISIBLE
        viewBinding.identifierFirstLayout.identifierTabLayout.isEnabled = false
        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isEnabled = false
        viewBinding.identifierFirstLayout.identifierPhoneInputView.isEnabled = false

        viewBinding.appAppSsoLayout.appAppSsoContinueButton.isVisible = false
        viewBinding.appAppSsoLayout.appAppSsoContinueProgressBar.isVisible = true
    }

    /**
     * Called from many places, including `onStop`, so it must stay harmless when nothing is in
     * progress.
     */
    private fun exitInProgressMode() {
        viewBinding.knownDeviceLayout.lastSignedInUserProgressBar.visibility = View.INVISIBLE
        viewBinding.knownDeviceLayout.lastSignedInUserLayout.isEnabled = true
        viewBinding.knownDeviceLayout.useAnotherAccountLayout.isEnabled = true
        viewBinding.knownDeviceLayout.lastSignedInUserRightArrow.visibility = View.VISIBLE

        viewBinding.identifierFirstLayout.signInButton.visibility = View.VISIBLE
        viewBinding.identifierFirstLayout.signInProgressBar.visibility = View.GONE
        viewBinding.identifierFirstLayout.identifierTabLayout.isEnabled = true
        viewBinding.identifierFirstLayout.emailOrUsernameTextInputLayout.isEnabled = true
        viewBinding.identifierFirstLayout.identifierPhoneInputView.isEnabled = true

        viewBinding.appAppSsoLayout.appAppSsoContinueButton.isVisible = true
        viewBinding.appAppSsoLayout.appAppSsoContinueProgressBar.isVisible = false
    }

    /**
     * Branding consent for an identity-provider partner broadcasts branding metrics and goes to
     * the contact-info check. A completed password, passkey, password-reset or identity-provider
     * challenge goes straight to that check. Otherwise, the current user's permission for the
     * verify-credential write resource decides. Permission plus `allowUpdatePassword` adds the
     * update-password sub-challenge, and anything else, including a thrown error, goes to the
     * contact-info check.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        if (viewModel.identityProviderChallengeCompleted == AuthChallenge.INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER) {
            BroadcastCreditKarmaCollisionMetrics(
                identityClient.metricEventBroadcaster,
                BroadcastCreditKarmaCollisionMetrics.CollisionFlow.BrandingConsent,
                CreditKarmaCollisionFragment.InitiatingMetricsContext.SignIn
            ).brandingSucceeded()

            startCheckContactInfoStatusAsyncBackgroundTaskFragment(
                scopes = null,
                phoneCountries = ArrayList(fragmentConfig.defaultPhoneNumberCountryCodes.orEmpty()),
                skipFidoSuggestionPrompt = fragmentConfig.skipFidoSuggestionPrompt,
            )
        }
        // We then check for password challenge and passkey challenge, as well as identity provider challenge (User logged in via a third party provider)
        else if (viewModel.passwordChallengeCompleted || viewModel.passkeyChallengeCompleted || challengeType == AuthChallenge.PASSWORD_RESET || viewModel.identityProviderChallengeCompleted != null) {
            startCheckContactInfoStatusAsyncBackgroundTaskFragment(
                scopes = null,
                phoneCountries = ArrayList(fragmentConfig.defaultPhoneNumberCountryCodes.orEmpty()),
                skipFidoSuggestionPrompt = fragmentConfig.skipFidoSuggestionPrompt,
            )
        } else {
            lifecycleScope.launch {
                val hasWriteAccessToVerifyAuthCredential = try {
                    // A null current user gives a null decision, which is not a Permit, so it
                    // counts as no write access.
                    identityClient.getCurrentUser()?.isAuthorizedInternal(
                        resourceId = "irn:intuit:authentication:verifyAuthCredentialWriteAccess",
                        action = Authorization.Action.Update
                    ) is AuthorizationDecision.Permit
                } catch (e: Exception) {
                    Logger.getInstance().log(e)
                    false
                }

                if (hasWriteAccessToVerifyAuthCredential && fragmentConfig.allowUpdatePassword) {
                    addSubChallengeFragment(
                        UpdatePasswordChallengeFragment.newInstance(
                            UpdatePasswordChallengeFragment.Config(
                                UpdatePasswordFlow.IDF_SIGN_IN,
                                isTokenRestricted = false,
                                legalPrivacyTextResId = null
                            )
                        )
                    )
                } else {
                    startCheckContactInfoStatusAsyncBackgroundTaskFragment(
                        scopes = null,
                        phoneCountries = ArrayList(fragmentConfig.defaultPhoneNumberCountryCodes.orEmpty()),
                        skipFidoSuggestionPrompt = fragmentConfig.skipFidoSuggestionPrompt,
                    )
                }
            }
        }
    }

    /**
     * Same cleanup as an aborted flow: tokens are deleted, the auth state is updated, the UI is
     * unlocked and the sub-challenge is removed.
     */
    override fun onSubChallengeFailed() {
        authorizationClient.secureDataInternal.deleteTokenDataAsync()
        authorizationClient.updateAuthorizationStateFlow()
        exitInProgressMode()
        removeSubChallengeFragment()
    }

    /**
     * Additional-challenge requests are ignored by this screen.
     */
    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) { }

    override fun onChallengeFlowAborted() {
        authorizationClient.secureDataInternal.deleteTokenDataAsync()
        authorizationClient.updateAuthorizationStateFlow()
        exitInProgressMode()
        removeSubChallengeFragment()
    }

    /**
     * A sign-in started from the web only sets the activity view-model flags. Otherwise a child
     * back-stack entry is popped first. On the entry page with a stored username, the lookup is
     * cancelled and the known-device page returns. In every other case, a Cancel tap is recorded,
     * the activity finishes and a back-button event is emitted.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        if (fragmentConfig.isTriggeredBySignInFromWeb == true){
            activityViewModel.setSignInFromWebEnabled(true)
            activityViewModel.shouldNotAutoRedirectToSignIn = true
        }   else {
            val username = authorizationClient.username
            if (childFragmentManager.backStackEntryCount > 0) {
                super.backButtonClicked(backButton)
            } else if (viewModel.page.value is Page.IdentifierFirst && username != null) {
                evaluateAuthChallengeModel.cancelEvaluateAuth()
                viewModel.page.value = getKnownDevicePage(username)
                exitInProgressMode()
            } else {
                metricsContext.broadcastTap(uiElementId = "Cancel")
                authorizationClientActivityInteraction.activityShouldFinish(this)
                authorizationClient.internalIdentityEvents.tryEmit(
                    InternalEvent.SignIn.BackButton
                )
            }
        }
    }
}
