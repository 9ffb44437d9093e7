/*
 * Runs the account-creation step of sign-up as a fragment with no screen of its own: it shows a
 * progress dialog, asks SignUpViewModel to create or update the account, and reacts to the view
 * model's LiveData events. Those reactions push challenge, captcha or phone-verification
 * fragments, show duplicate-account dialogs, or hand off to post-sign-up tasks. If a sign-in
 * result comes in the arguments, it skips account creation and signs in with consent instead. It
 * listens to the parent back stack from onCreate until onDestroy, and on each change subscribes to
 * the result events of the challenge fragment on top, so outcomes of the screens it pushed flow
 * back here. Duplicate-account dialogs use this fragment as their click listener.
 */
package com.intuit.spc.authorization.ui.signup

import android.os.Build
import android.os.Bundle
import android.content.DialogInterface
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.intuit.identity.InternalEvent
import com.intuit.identity.InternalSignOutReason
import com.intuit.identity.Logger
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.internal.signinup.creditkarma.BroadcastCreditKarmaCollisionMetrics
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaCollisionFragment
import com.intuit.identity.internal.signinup.signup.CanSignInResponse
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.identity.listeners.SignOutCompletionHandler
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.FragmentExtensions
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.ui.AsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.captcha.CaptchaConfiguration
import com.intuit.spc.authorization.ui.captcha.CaptchaFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthContext
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragmentForSignUpMinimal
import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorData
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.UpdateUserDelegate
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignUpOneTimePasswordHandler
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierFirstSignInFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import com.intuit.spc.authorization.ui.signup.model.SignUpResult
import com.intuit.spc.authorization.ui.signup.viewmodel.SignUpViewModel

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Also acts as the click listener for its own duplicate-account dialogs and as a back-stack
 * listener on the parent FragmentManager.
 */
internal class SignUpAsyncBackgroundTaskFragment :
    AsyncBackgroundTaskFragment(), DialogInterface.OnClickListener, FragmentManager.OnBackStackChangedListener {

    companion object {
        /**
         * Argument key for the serialized SignUpDataObject; reading it lazily means a missing or
         * wrongly typed value throws IllegalStateException on first use, including when the view
         * model is built.
         */
        const val ARG_SIGN_UP_DATA_OBJECT = "ARG_SIGN_UP_DATA_OBJECT"

        /**
         * Argument key for a boolean that defaults to false and is passed only to the two minimal
         * sign-up calls.
         */
        const val ARG_SKIP_DUPLICATE_CHECK = "ARG_SKIP_DUPLICATE_CHECK"

        const val ARG_FEDERATION_TOKEN = "ARG_FEDERATION_TOKEN"
        const val ARG_INITIATION_CONTEXT = "ARG_INITIATION_CONTEXT"

        /**
         * Passed as the last OneTimePasswordChallengeFragment.Config value only for the
         * MINIMAL_EMAIL_AND_PHONE flow; every other flow passes null.
         */
        const val SKIP_LINK_DELAY_MINIMAL_EMAIL_PHONE: Long = 5000
    }

    /**
     * Set to true only in goToShowBrandConsent and read when an evaluate-auth challenge passes, to
     * decide whether branding-consent success metrics are sent; it is a plain field and is not
     * saved in instance state.
     */
    private var isIdentityProviderConsentFlow: Boolean = false

    private val signUpDataObject by lazy { requireArguments().getSerializable(ARG_SIGN_UP_DATA_OBJECT) as? SignUpDataObject ?: throw IllegalStateException("Missing sign up data object") }

    /**
     * When present, this result switches onCreate to the consent sign-in path instead of account
     * creation; API 33 and above use the typed getParcelable, older versions the deprecated
     * overload, and absent arguments yield null.
     */
    private val canSignInWithClientArg: AuthResult? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("ARG_SIGN_UP_GO_TO_CK_COLLISION", AuthResult::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("ARG_SIGN_UP_GO_TO_CK_COLLISION")
        }
    }

    /**
     * Nullable and passed straight to the view model; no check is made here.
     */
    private val federationToken: String? by lazy { requireArguments().getString(ARG_FEDERATION_TOKEN) }

    private val initiationContext: SignUpInitiationContext? by lazy { requireArguments().getSerializable(ARG_INITIATION_CONTEXT) as? SignUpInitiationContext }

    /**
     * The factory runs only when the fragment's ViewModelStore has no SignUpViewModel yet, so
     * arguments are read once and the instance survives configuration changes; touching
     * signUpViewModel forces signUpDataObject and can throw if it is missing.
     */
    private val signUpViewModel: SignUpViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(SignUpViewModel::class.java)) {
                    return SignUpViewModel(identityClient, metricsContext, signUpDataObject, federationToken, initiationContext) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    /**
     * Built lazily from requireContext, so it must not be touched before the fragment is attached.
     */
    private val dialogWrapper by lazy { DialogWrapper(requireContext()) }

    /**
     * Shared by every metrics broadcast in this fragment, tagged with the sign-up context and the
     * client's offering id.
     */
    private val metricsContext by lazy {
        MetricsContext(
            "Sign Up",
            authorizationClient.offeringId
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate so stack changes stop reaching a destroyed
        // fragment.
        parentFragmentManager.removeOnBackStackChangedListener(this)
    }

    /**
     * Left empty: this fragment has no back button, buttons or links of its own.
     */
    override fun backButtonClicked(backButton: ImageButton?) {}

    override fun setButtonsAndLinksEnabled() {}

    /**
     * Observers are registered with this fragment as lifecycle owner before any work starts, so
     * events posted by the view model are delivered only while the fragment is active.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parentFragmentManager.addOnBackStackChangedListener(this)

        // A successful consent sign-in opens the evaluate-auth challenge for the collision
        // context, carrying the result; the progress dialog is closed first.
        signUpViewModel.signInWithConsentResult.observe(this) { uiEvent ->
            dialogWrapper.dismissProgressDialog()
            val intendedSecurityCategory = identityClient.configuration.intendedSecurityCategory
            val config = EvaluateAuthChallengeFragment.Config(
                intendedSecurityCategory?.targetAal,
                null,
                UpdatePasswordFlow.SIGN_IN,
                EvaluateAuthContext.SIGN_UP_CREDIT_KARMA_COLLISION,
                uiEvent,
                null,
                null,
                null
            )
            authorizationClientActivityInteraction.pushFragmentOntoStack(EvaluateAuthChallengeFragment.newInstance(config), true, false)
        }

        // On consent sign-in failure the progress dialog stays up behind the alert and is
        // dismissed only when OK is tapped.
        signUpViewModel.signInWithConsentError.observe(this) { uiEvent ->
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.intuit_identity_mfa_error_alert_dialog_title)
                .setMessage(uiEvent.localizedMessage)
                .setPositiveButton(R.string.intuit_identity_alert_ok) { dialog: DialogInterface, _: Int ->
                    dialogWrapper.dismissProgressDialog()
                    dialog.dismiss()
                }.show()
        }

        // Shown before either path starts; it is closed by hideProgressDialogEvent, by a consent
        // result, or by the consent error dialog's OK button.
        dialogWrapper.showProgressDialog(R.string.intuit_identity_creating_account)

        val canSignInWithClient = canSignInWithClientArg

        // Only the consent observers above are active in this branch; the sign-up event observers
        // in the else branch are never registered when a sign-in result was passed.
        if (null != canSignInWithClient) {
            signUpViewModel.signInWithConsent(canSignInWithClient)
        } else {
            signUpViewModel.signUpFailedEvent.observe(this) { uiEvent: Exception ->
                handleSignUpError(uiEvent)
            }
            signUpViewModel.signUpSuccessEvent.observe(this) { result: SignUpResult ->
                proceedToPostSignUpTasks(result.username, result.scopes, result.signUpSignInInfoObject)
            }
            signUpViewModel.showCaptchaEvent.observe(this) { _ -> showCaptcha() }
            signUpViewModel.hideProgressDialogEvent.observe(this) { _ -> dialogWrapper.dismissProgressDialog() }
            signUpViewModel.enableCreateAccountButtonEvent.observe(this) { _ -> enabledCreateAccountButton() }
            signUpViewModel.showPhoneVerification.observe(this) { _ -> showPhoneVerification() }
            // The skip flag picks between going straight to the signed-up state and running the
            // post-sign-up tasks, both with the data object's username and scopes.
            signUpViewModel.continueToSignUpEvent.observe(this) {
                if (requireArguments().getBoolean("ARG_SKIP_FIDO_SUGGESTION_PROMPT")) {
                    CommonUtil.proceedToSignedUp(signUpDataObject.username, signUpDataObject.scopes, signUpViewModel.signUpSignInInfoObject, authorizationClientActivityInteraction, this)
                } else {
                    proceedToPostSignUpTasks(
                        signUpDataObject.username, signUpDataObject.scopes, signUpViewModel.signUpSignInInfoObject
                    )
                }
            }
            signUpViewModel.updateUserFailureEvent.observe(this) { uiEvent: Exception ->
                dialogWrapper.showCancelableDialog(
                    getString(R.string.intuit_identity_alert_dialog_update_user_failure), uiEvent.localizedMessage
                )

                // The error code is the HTTP status from a NetworkCommunicationException and 0 for
                // any other exception, so a plain IOException is reported as "0".
                metricsContext.broadcastError(
                    MetricsEventName.SIGN_UP_UPDATE_USER,
                    MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
                    ((uiEvent as? NetworkCommunicationException)?.httpStatusCode ?: 0).toString(),
                    uiEvent.message ?: uiEvent.localizedMessage
                )
            }
            // A duplicate phone number is always reported to metrics with an empty error code; the
            // follow-up depends on whether an identity provider is required.
            signUpViewModel.phoneNumberUnavailableEvent.observe(this) { response: CanSignInResponse ->
                metricsContext.broadcastError(
                    MetricsEventName.SIGN_UP_FAILURE,
                    MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
                    "",
                    if (response.identityProviderRequired) {
                        "Looks like you have an account with Credit Karma"
                    } else {
                        "We found an Intuit account with your phone number."
                    },
                    emptyMap()
                )

                if (response.identityProviderRequired) {
                    // If formattedNationalNumber is null, nothing happens after the metrics call:
                    // no consent screen and no dialog.
                    signUpDataObject.formattedNationalNumber?.let { phoneNumber ->
                        goToShowBrandConsent(AccountIdentifier(phoneNumber, IdentifierType.PHONE, true), response.signInResponse)
                    }
                } else {
                    showPhoneFoundDialog()
                }
            }
            // Mirrors the phone-number handler, but keyed on the email address and its own dialog.
            signUpViewModel.emailAddressUnavailableEvent.observe(this) { response: CanSignInResponse ->
                metricsContext.broadcastError(
                    MetricsEventName.SIGN_UP_FAILURE,
                    MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
                    "",
                    if (response.identityProviderRequired) {
                        "Looks like you have an account with Credit Karma"
                    } else {
                        "We found an Intuit account with your email address."
                    },
                    emptyMap()
                )

                if (response.identityProviderRequired) {
                    // A null email likewise ends the handling after the metrics call.
                    signUpDataObject.email?.let { email ->
                        goToShowBrandConsent(AccountIdentifier(email, IdentifierType.USERNAME_OR_EMAIL, true), response.signInResponse)
                    }
                } else {
                    showEmailFoundDialog()
                }
            }
            signUpViewModel.continueToSignInEvent.observe(this) {
                // Forwards the original arguments so the sign-in flow receives the same
                // configuration.
                identityClient.internalEvents.tryEmit(InternalEvent.SignUp.SignInRequested(arguments))
            }

            // After an app-kill restore no sign-up call is started; the observers above are still
            // registered.
            if (CommonUtil.isNotFromAppKillRestore(arguments)) {
                // A missing or wrongly typed mode becomes null and falls through to the flow-type
                // dispatch below.
                val signUpMode = requireArguments().getSerializable("ARG_SIGN_UP_MODE") as? SignUpConfigurationInternal.SignUpMode
                // Account-update mode ignores flowType and the skip-duplicate flag.
                if (signUpMode == SignUpConfigurationInternal.SignUpMode.ACCOUNT_UPDATE) {
                    signUpViewModel.accountUpdate()
                }
                else {
                    val skipDuplicateCheck = requireArguments().getBoolean(ARG_SKIP_DUPLICATE_CHECK, false)
                    // Only the two minimal flow types use skipDuplicateCheck; any other type,
                    // including null, runs a full sign-up with false.
                    when (signUpDataObject.flowType) {
                        SignUpConfigurationInternal.SignUpFlowType.MINIMAL_PHONE -> {
                            signUpViewModel.minimalSignUp(skipDuplicateCheck)
                        }
                        SignUpConfigurationInternal.SignUpFlowType.MINIMAL_EMAIL_AND_PHONE -> {
                            signUpViewModel.minimalWithEmailSignUp(skipDuplicateCheck)
                        }
                        else -> {
                            signUpViewModel.signUp(false)
                        }
                    }
                }
            }
            else {
                Logger.getInstance().logError("Missing SignUpDataObject in SignUpAsyncBackgroundTaskFragment.onCreate")
            }
        }
    }

    /**
     * Button labels depend on whether the view model allows a second account, but both layouts
     * route to onClick here.
     */
    private fun showPhoneFoundDialog() {
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.intuit_identity_minimal_sign_up_duplicate_account_phone_title)
            .setMessage(R.string.intuit_identity_minimal_sign_up_duplicate_account_recommend_message).apply {
                if (signUpViewModel.shouldSuggestDuplicateAccountCreation()) {
                    setPositiveButton(R.string.intuit_identity_minimal_sign_up_duplicate_account_sign_in, this@SignUpAsyncBackgroundTaskFragment)
                    setNegativeButton(R.string.intuit_identity_minimal_sign_up_duplicate_account_create_another_account, this@SignUpAsyncBackgroundTaskFragment)
                } else {
                    setPositiveButton(R.string.intuit_identity_minimal_sign_up_duplicate_account_not_allowed_sign_in, this@SignUpAsyncBackgroundTaskFragment)
                    setNegativeButton(R.string.intuit_identity_alert_dismiss, this@SignUpAsyncBackgroundTaskFragment)
                }
            }.create()
        // Touches outside the dialog do not dismiss it, so the user must use a button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Same button logic as showPhoneFoundDialog, with the email-specific title.
     */
    private fun showEmailFoundDialog() {
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.intuit_identity_minimal_sign_up_duplicate_account_email_title)
            .setMessage(R.string.intuit_identity_minimal_sign_up_duplicate_account_recommend_message).apply {
                if (signUpViewModel.shouldSuggestDuplicateAccountCreation()) {
                    setPositiveButton(R.string.intuit_identity_minimal_sign_up_duplicate_account_sign_in, this@SignUpAsyncBackgroundTaskFragment)
                    setNegativeButton(R.string.intuit_identity_minimal_sign_up_duplicate_account_create_another_account, this@SignUpAsyncBackgroundTaskFragment)
                }
                else {
                    setPositiveButton(R.string.intuit_identity_minimal_sign_up_duplicate_account_not_allowed_sign_in, this@SignUpAsyncBackgroundTaskFragment)
                    setNegativeButton(R.string.intuit_identity_alert_dismiss, this@SignUpAsyncBackgroundTaskFragment)
                }
            }.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Does nothing if this fragment is detached; otherwise it builds an alert bundle whose title
     * is always the sign-up failure string and whose message prefers the localized text.
     */
    private fun handleSignUpError(uiEvent: Exception) {
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }

        val args = Bundle()
        args.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.intuit_identity_sign_up_failure)
        args.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", uiEvent.localizedMessage ?: uiEvent.message)

        // A duplicate user with an attached target gets three stacked buttons, and the dialog
        // result goes to the SignUpFragment target.
        if (uiEvent is IdentityServerException &&
            uiEvent.identityServerErrorType == IdentityServerException.IdentityServerErrorType.DUPLICATE_USER &&
            isTargetFragmentNotNullAndAttached()
        ) {
            args.putInt("ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID", R.layout.alert_three_vertically_layed_out_buttons)
            args.putInt("ARG_ALERT_STACKED_BUTTON0_LABEL_ID", R.string.intuit_identity_alert_sign_in_help)
            args.putInt("ARG_ALERT_STACKED_BUTTON1_LABEL_ID", R.string.intuit_identity_alert_dismiss)
            args.putInt("ARG_ALERT_STACKED_BUTTON2_LABEL_ID", R.string.intuit_identity_alert_sign_in)
            authorizationClientActivityInteraction.presentAlertDialog(args, targetFragment as SignUpFragment?, "SignUpAsyncBackgroundTaskAlertDialog")
        } else if (uiEvent is IdentityServerException &&
            uiEvent.identityServerErrorType == IdentityServerException.IdentityServerErrorType.INVALID_USERNAME &&
            isTargetFragmentNotNullAndAttached()
        ) {
            // An invalid username also targets SignUpFragment and adds a flag asking it to make
            // the user id field editable again.
            args.putBoolean("ARG_MAKE_EFFECTIVE_USER_ID_FIELD_EDITABLE", true)
            args.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_alert_ok)
            authorizationClientActivityInteraction.presentAlertDialog(args, targetFragment as SignUpFragment?, "SignUpAsyncBackgroundTaskAlertDialog")
        } else {
            // Every other error, or either case without an attached target, gets a plain OK alert
            // with no target fragment.
            args.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_alert_ok)
            authorizationClientActivityInteraction.presentAlertDialog(args, null, "SignUpAsyncBackgroundTaskAlertDialog")
        }
    }

    /**
     * Each time the stack changes, it inspects the fragment in the activity container and
     * subscribes to the result events of a challenge fragment it pushed.
     */
    override fun onBackStackChanged() {
        val topFragment = parentFragmentManager.findFragmentById(R.id.authorization_client_activity_fragment_container)
        if (topFragment is OneTimePasswordChallengeFragment) {
            val shouldSkipFidoSuggestionPrompt = requireArguments().getBoolean("ARG_SKIP_FIDO_SUGGESTION_PROMPT")

            // A passed challenge signs in with the client's verifier token; a null token means
            // nothing happens.
            topFragment.challengeResultModel.challengePassedEvent.observe(this) {
                identityClient.verifierToken?.let { verifierToken ->
                    signUpViewModel.signInWithVerifier(verifierToken)
                }
            }
            // Checks run in order: a minimal flow goes to user update, forced phone verification
            // signs the user out, then the skip flag picks signed-up or post-sign-up tasks.
            topFragment.challengeResultModel.challengeSkippedEvent.observe(this) {
                if (signUpDataObject.flowType?.isMinimal == true) {
                    CommonUtil.proceedToUserUpdate(authorizationClientActivityInteraction, false)
                } else if (signUpViewModel.signUpSignInInfoObject.forcedPhoneVerification) {
                    authorizationClient._signOutAsyncInternal(
                        InternalSignOutReason.LibraryInitiated("Skipped forced verification"),
                        object : SignOutCompletionHandler {
                            // requestError is not inspected, so the bail-out event, activity
                            // finish and sign-out metric happen even if sign-out failed.
                            override fun onSignOutCompleted(requestError: Throwable?) {
                                authorizationClientActivityInteraction.authorizationClient?.internalIdentityEvents?.tryEmit(InternalEvent.SignUp.Bailout)
                                authorizationClientActivityInteraction.activityShouldFinish(this@SignUpAsyncBackgroundTaskFragment)
                                metricsContext.broadcastApiEvent(
                                    MetricsEventName.SIGN_OUT,
                                    mapOf(MetricsAttributeName.REASON to "Skipped forced verification")
                                )
                            }
                        }
                    )
                } else if (shouldSkipFidoSuggestionPrompt) {
                    CommonUtil.proceedToSignedUp(signUpDataObject.username, signUpDataObject.scopes, signUpViewModel.signUpSignInInfoObject, authorizationClientActivityInteraction, this)
                } else {
                    proceedToPostSignUpTasks(signUpDataObject.username, signUpDataObject.scopes, signUpViewModel.signUpSignInInfoObject, shouldSkipFidoSuggestionPrompt)
                }
            }
            // Unlike the skip handler there is no minimal-flow branch, and the non-forced paths
            // pass null username and scopes.
            topFragment.challengeResultModel.challengeFailedEvent.observe(this) {
                if (signUpViewModel.signUpSignInInfoObject.forcedPhoneVerification) {
                    authorizationClient._signOutAsyncInternal(
                        InternalSignOutReason.LibraryInitiated("Failed forced verification"),
                        object : SignOutCompletionHandler {
                            override fun onSignOutCompleted(requestError: Throwable?) {
                                authorizationClientActivityInteraction.authorizationClient?.internalIdentityEvents?.tryEmit(InternalEvent.SignUp.Bailout)
                                authorizationClientActivityInteraction.activityShouldFinish(this@SignUpAsyncBackgroundTaskFragment)
                                metricsContext.broadcastApiEvent(
                                    MetricsEventName.SIGN_OUT,
                                    mapOf(MetricsAttributeName.REASON to "Failed forced verification")
                                )
                            }
                        }
                    )
                } else if (shouldSkipFidoSuggestionPrompt) {
                    CommonUtil.proceedToSignedUp(null, null, signUpViewModel.signUpSignInInfoObject, authorizationClientActivityInteraction, this)
                } else {
                    proceedToPostSignUpTasks(null, null, signUpViewModel.signUpSignInInfoObject)
                }
            }
        }

        // Handles the evaluate-auth challenge, pushed either by the consent sign-in path or by
        // goToShowBrandConsent.
        if (topFragment is EvaluateAuthChallengeFragment) {
            topFragment.challengeResultModel.challengeFlowAbortedEvent.observe(this) {
                // An aborted challenge pops the parent back stack.
                FragmentExtensions.safePopParentBackStack(this)
            }
            topFragment.challengeResultModel.challengePassedEvent.observe(this) {
                // Launched in lifecycleScope on the main dispatcher, so the work is cancelled if
                // the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (isIdentityProviderConsentFlow) {
                        // Branding-consent success metrics are sent only when the challenge was
                        // opened through goToShowBrandConsent.
                        BroadcastCreditKarmaCollisionMetrics(identityClient.metricEventBroadcaster, BroadcastCreditKarmaCollisionMetrics.CollisionFlow.BrandingConsent, CreditKarmaCollisionFragment.InitiatingMetricsContext.SignUp).apply {
                            brandingSucceeded()
                        }
                    }
                    // Continues to the contact-info status check with no first value and the view
                    // model's default phone country list.
                    startCheckContactInfoStatusAsyncBackgroundTaskFragment(
                        null, signUpViewModel.signUpSignInInfoObject.defaultPhoneCountryList
                    )
                }
            }
            // When the identity-provider challenge is skipped, account creation restarts; the
            // signUp flag equals isMinimal, so a null flow type passes false.
            topFragment.observeIdentityProviderChallengeSkipped(this) {
                dialogWrapper.showProgressDialog(R.string.intuit_identity_creating_account)
                signUpViewModel.signUp(signUpDataObject.flowType?.isMinimal ?: false)
            }
        }
    }

    /**
     * Requires both this fragment and its target to be attached; otherwise the captcha request is
     * dropped silently.
     */
    private fun showCaptcha() {
        if (CommonUtil.isFragmentNotNullAndAttached(this) && isTargetFragmentNotNullAndAttached()) {
            // Writes the flow type into this fragment's own arguments so the CaptchaConfiguration
            // built from them carries it.
            requireArguments().putSerializable("captcha_flow_type", CaptchaFragment.CaptchaFlowType.SIGN_UP_CAPTCHA)

            Logger.getInstance().logDebug("Captcha - sign up challenge required")

            val captchaFragment = CaptchaFragment.newInstance(CaptchaConfiguration(requireArguments()))
            // The captcha takes this fragment's target, so its result goes to the sign-up screen,
            // not here.
            captchaFragment.setTargetFragment(targetFragment, 0)
            authorizationClientActivityInteraction.pushFragmentOntoStack(captchaFragment, true, false)
        }
    }

    /**
     * accountRecoveryPhone must be non-null by the time the view model asks for verification; the
     * !! throws NullPointerException otherwise.
     */
    private fun showPhoneVerification() {
        val verifySession = SignUpOneTimePasswordHandler(signUpViewModel.signUpSignInInfoObject.accountRecoveryPhone!!)
        // The editor data carries the current time in milliseconds from Calendar along with the
        // phone and default country list.
        val challengeEditBehaviour = EditBehaviour.ShowEditorDialog(
            ConfirmationEditorData(signUpViewModel.signUpSignInInfoObject.accountRecoveryPhone!!, signUpViewModel.signUpSignInInfoObject.defaultPhoneCountryList, Calendar.getInstance().time.time),
            UpdateUserDelegate()
        )

        val config = OneTimePasswordChallengeFragment.Config(
            verifySession,
            challengeEditBehaviour,
            if (signUpDataObject.flowType?.isMinimal == true) {
                // Minimal flows get this secondary button text; other flows pass null.
                R.string.intuit_identity_fido_registration_suggestion_prompt_progressive_profile_secondary_button_text
            } else {
                null
            },
            if (signUpDataObject.flowType == SignUpConfigurationInternal.SignUpFlowType.MINIMAL_EMAIL_AND_PHONE) {
                SKIP_LINK_DELAY_MINIMAL_EMAIL_PHONE
            } else {
                null
            }
        )

        // Minimal flows use the minimal-specific fragment subclass; both receive the same config.
        val verificationFragment = if (signUpDataObject.flowType?.isMinimal == true) {
            OneTimePasswordChallengeFragmentForSignUpMinimal.newInstance(config)
        } else {
            OneTimePasswordChallengeFragment.newInstance(config)
        }

        authorizationClientActivityInteraction.pushFragmentOntoStack(verificationFragment, true, false)
    }

    /**
     * Handles both duplicate-account dialogs.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // The positive button leads to sign-in only for the two minimal flow types; any other
            // type does nothing.
            DialogInterface.BUTTON_POSITIVE -> {
                val attributes = mapOf(MetricsAttributeName.MINIMAL to true.toString())
                when (signUpDataObject.flowType) {
                    SignUpConfigurationInternal.SignUpFlowType.MINIMAL_PHONE -> {
                        metricsContext.broadcastTap("Account Exists With Phone Number - Sign In Button", attributes)
                        goToSignIn()
                    }
                    SignUpConfigurationInternal.SignUpFlowType.MINIMAL_EMAIL_AND_PHONE -> {
                        metricsContext.broadcastTap("Account Exists With email - Sign In Button", attributes)
                        // The static email prefill must be set before goToSignIn, which finishes
                        // the activity and requests sign-in.
                        IdentifierFirstSignInFragment.emailAddressPrefill = signUpDataObject.email
                        goToSignIn()
                    }
                    else -> {}
                }
            }
            // The negative button acts only in minimal flows: it either forces creation of another
            // account or just records a dismiss tap.
            DialogInterface.BUTTON_NEGATIVE -> {
                if (signUpDataObject.flowType?.isMinimal == true) {
                    if (signUpViewModel.shouldSuggestDuplicateAccountCreation()) {
                        val attributes = mapOf(MetricsAttributeName.MINIMAL to true.toString())
                        metricsContext.broadcastTap("Account Exists With Phone Number - Create Another Account Button", attributes)
                        dialogWrapper.showProgressDialog(R.string.intuit_identity_creating_account)
                        // Passing true, together with the progress dialog, restarts account
                        // creation after the user chose to create another account.
                        signUpViewModel.signUp(true)
                    } else {
                        val attributes = mapOf(MetricsAttributeName.MINIMAL to true.toString())
                        metricsContext.broadcastTap("Dismiss", attributes)
                    }
                }
            }
        }
    }

    /**
     * Asks the activity to finish, sets the static phone prefill (which may be null), then emits
     * the sign-in request with the original arguments.
     */
    private fun goToSignIn() {
        authorizationClientActivityInteraction.activityShouldFinish(this)
        IdentifierFirstSignInFragment.phoneNumberPrefill = signUpDataObject.phoneNumber
        authorizationClientActivityInteraction.authorizationClient?.internalIdentityEvents?.tryEmit(InternalEvent.SignUp.SignInRequested(arguments))
    }

    /**
     * Marks the consent flow so a later challenge pass sends branding metrics, then pushes
     * evaluate-auth with the found identifier and the sign-in response.
     */
    private fun goToShowBrandConsent(identifier: AccountIdentifier, signInResponse: AuthResult?) {
        isIdentityProviderConsentFlow = true
        val intendedSecurityCategory = identityClient.configuration.intendedSecurityCategory
        val configuration = EvaluateAuthChallengeFragment.Config(
            intendedSecurityCategory?.targetAal,
            null,
            UpdatePasswordFlow.SIGN_IN,
            EvaluateAuthContext.SIGN_UP_CREDIT_KARMA_COLLISION,
            signInResponse,
            identifier,
            null,
            null
        )
        val evaluateFragment = EvaluateAuthChallengeFragment.newInstance(configuration)
        authorizationClientActivityInteraction.pushFragmentOntoStack(evaluateFragment, true, false)
    }

    /**
     * A null target SignUpFragment means the button is left as it is.
     */
    private fun enabledCreateAccountButton() {
        (targetFragment as SignUpFragment?)?.setCreateAccountButtonEnabled(true)
    }
}
