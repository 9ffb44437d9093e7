/*
 * Drives a username/password sign-in through SignInViewModel and turns its four events into UI: a
 * progress dialog while it runs, a follow-on contact-status task on success, a challenge
 * orchestrator or a no-MFA alert when challenges come back, and a failure alert chosen by
 * exception type. onCreate attaches the observers first and then starts the sign-in. Alert choices
 * come back through two click handlers: dialog buttons for failure alerts, and view ids for the
 * three stacked buttons of the no-MFA alert. The failure branch and the dialog click handler share
 * state through the authorization client's failure counter and the exception stored in the dialog
 * arguments.
 */
package com.intuit.spc.authorization.ui.signin

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.IntuitIdentityWrappedException
import com.intuit.identity.Logger
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.FragmentExtensions
import com.intuit.networking.remediation.RemediationCanceledException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.ACCESS_DENIED
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.INACTIVE_IDENTITY
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.LOCKED_OUT
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.ui.AsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.signin.viewmodel.SignInViewModel
import java.net.HttpURLConnection

/**
 * Fragment that extends [AsyncBackgroundTaskFragment] and handles displaying progress and alert dialogs while signing in.
 * This Fragment does not interrupt a previously working stack of UI, but instead displays progress and error dialogs on top of it.
 */
class SignInAsyncBackgroundTaskFragment : AsyncBackgroundTaskFragment(), AlertDialogFragment.OnClickListener, View.OnClickListener {
    /**
     * The view model is created through the factory below, so its credentials come from this
     * fragment's arguments.
     */
    private val signInViewModel by provideViewModel<SignInViewModel> {
        signInViewModelFactory()
    }

    /**
     * Missing username or password arguments become empty strings through orEmpty, not null.
     */
    private fun signInViewModelFactory() = SignInViewModel(
        identityClient,
        requireArguments().getString(ARG_USERNAME).orEmpty(),
        requireArguments().getString(ARG_PASSWORD).orEmpty(),
        metricsContext
    )

    /**
     * Lazy, so the auth-state screen attribute holds the authorization state as it was on first
     * access, not as it is when each event is sent.
     */
    private val metricsContext by lazy {
        MetricsContext(
            screenId = "Sign In",
            offeringId = authorizationClient.offeringId,
            screenAttributes = mapOf(MetricsAttributeName.EVENT_AUTH_STATE to authorizationClient.authorizationState.toString()),
        )
    }

    /**
     * Read from the arguments on every access; a missing or different flow type gives false.
     */
    private val isReAuthenticateMode get() =
        SignInConfigurationInternal.SignInFlowType.Reauthenticate == requireArguments().getSerializable("ARG_SIGN_IN_FLOW_TYPE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All four observers are bound to this fragment's lifecycle and are registered before
        // signIn is called below.
        signInViewModel.signInStartedEvent.observe(this) { signInStarted() }
        signInViewModel.signInCompletedEvent.observe(this) { result -> signInCompleted(result) }
        signInViewModel.signInChallengeRequiredEvent.observe(this) { result -> signInChallengeRequired(result) }
        signInViewModel.signInFailedEvent.observe(this) { exception -> signInFailed(exception) }

        // The sign-in request is issued only when CommonUtil.isNotFromAppKillRestore(arguments) is
        // true; otherwise onCreate only registers the observers.
        if (CommonUtil.isNotFromAppKillRestore(arguments)) {
            signInViewModel.signIn()
        }
    }

    private fun signInStarted() {
        displayProgressDialog(R.string.intuit_identity_signing_in)
    }

    private fun signInCompleted(result: AuthenticationResult.Completed) {
        // If the fragment is detached, the event is dropped and the progress dialog is not
        // dismissed here.
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) return

        dismissProgressDialog()
        // The success metric is sent before the contact-status task starts, and it uses the lazily
        // built metricsContext.
        metricsContext.broadcastApiEvent(MetricsEventName.SIGN_IN_SUCCESS)

        // start the new async task fragment to check on the user's contact status
        startCheckContactInfoStatusAsyncBackgroundTaskFragment(
            scopes = ArrayList(result.scopes ?: emptyList()),
            phoneCountries = requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
        )
    }

    /**
     * Challenges with at least one option open the challenge orchestrator; an empty option list is
     * treated as a sign-in failure with no MFA path.
     */
    private fun signInChallengeRequired(result: AuthenticationResult.ChallengesAvailable) {
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) return

        dismissProgressDialog()

        if (result.challengeOptions.isNotEmpty()) {
            authorizationClientActivityInteraction.pushFragmentOntoStack(
                SignInChallengeOrchestratorFragment.newInstance(
                    SignInChallengeOrchestratorFragment.Config(
                        initialChallengeOptions = result.challengeOptions,
                        scopes = ArrayList(result.scopes ?: emptyList()),
                        defaultPhoneNumberCountryCodes = requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"),
                    )
                ),
                true,
                false
            )
        } else {
            // The message comes from a string resource, and its localizedMessage becomes the alert
            // text below.
            val noMfaForSignInException = IntuitIdentityInternalException(context = requireActivity(), messageResId = R.string.intuit_identity_no_mfa_error)
            // tryEmit reports the failure to identity event listeners before the alert is shown.
            authorizationClient.internalIdentityEvents.tryEmit(InternalEvent.SignIn.Failure(noMfaForSignInException))

            val arguments = Bundle()
            arguments.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.intuit_identity_sign_in_failure)
            arguments.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", noMfaForSignInException.localizedMessage)
            // The three stacked-button labels below (try again, create new account, contact us)
            // line up with stacked_button_0 to stacked_button_2, which onClick(View) handles.
            arguments.putInt("ARG_ALERT_ADDITIONAL_LAYOUT_RES_ID", R.layout.alert_three_vertically_layed_out_buttons)
            arguments.putInt("ARG_ALERT_STACKED_BUTTON0_LABEL_ID", R.string.intuit_identity_alert_try_again)
            arguments.putInt("ARG_ALERT_STACKED_BUTTON1_LABEL_ID", R.string.intuit_identity_alert_create_new_account)
            arguments.putInt("ARG_ALERT_STACKED_BUTTON2_LABEL_ID", R.string.intuit_identity_alert_contact_us)
            authorizationClientActivityInteraction.presentAlertDialog(arguments, this, "UnableToSignInAlertDialog")
        }
    }

    private fun signInFailed(exception: Exception) {
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) return

        dismissProgressDialog()

        // The counter is raised before the threshold check further down, so when the count goes
        // from 2 to 3 that same failure already offers the help button.
        authorizationClient.incrementSignInFailureCountInternal()

        Logger.getInstance().logError(TAG + ": " + "Unable to Sign In")
        Logger.getInstance().log(exception)

        val arguments = Bundle()

        // Captured once so the locked-out check below can use it after the branching on the
        // exception.
        val isIdentityServerException = exception is IdentityServerException
        // First branch: a 401 with ACCESS_DENIED or INACTIVE_IDENTITY. Every other failure,
        // including other server error types or status codes, takes the generic else branch.
        val errorMsg: String?
        if (exception is IdentityServerException && exception.httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
            (ACCESS_DENIED == exception.identityServerErrorType || INACTIVE_IDENTITY == exception.identityServerErrorType)) {
            errorMsg = exception.localizedMessage
            arguments.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", errorMsg)
            // The exception is stored in the dialog arguments so onClick can read it back to emit
            // the failure event and pick a help link.
            arguments.putSerializable("ARG_ALERT_EXCEPTION_OBJECT", exception)
            when (exception.identityServerErrorType) {
                ACCESS_DENIED -> {
                    arguments.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.intuit_identity_mfa_user_login_blocked_dialog_title_text)
                    // Risk-profiling denials get only an OK button. Other denials also get an
                    // alternate negative button, which onClick treats as the help-URL case because
                    // its label is not the sign-in help label.
                    if (exception.isRiskProfilingErrorAndAccessDenied) {
                        arguments.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_alert_ok)
                    } else {
                        arguments.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_mfa_user_login_blocked_dialog_dismiss_button_text)
                        arguments.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_mfa_user_login_blocked_dialog_alternate_button_text)
                    }
                }

                // The negative button here leads onClick to the inactive-account help link instead
                // of the general sign-in help URL.
                INACTIVE_IDENTITY -> {
                    arguments.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.intuit_identity_sign_in_failure)
                    arguments.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_alert_dismiss)
                    arguments.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_mfa_user_login_inactive_dialog_alternate_button_text)
                }

                else -> {}
            }
        } else {
            // A canceled remediation returns with no alert and no metric. The progress dialog has
            // already been dismissed and the failure counter already raised.
            if (exception is RemediationCanceledException) {
                return
            }
            errorMsg = exception.localizedMessage
            arguments.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.intuit_identity_sign_in_failure)
            arguments.putString("ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE", errorMsg)
            // && binds tighter than ||, so the check means not reauthenticating AND (at least 3
            // failures OR a LOCKED_OUT server error). For example, a locked-out error on the first
            // attempt still shows the help button. The cast is guarded by
            // isIdentityServerException.
            if (!isReAuthenticateMode &&
                (authorizationClient.signInFailureCountInternal >= 3 || isIdentityServerException &&
                    LOCKED_OUT == (exception as IdentityServerException).identityServerErrorType)) {
                arguments.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_alert_sign_in_help)
            }
            arguments.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.intuit_identity_alert_ok)
            arguments.putSerializable("ARG_ALERT_EXCEPTION_OBJECT", exception)
        }
        // Uses the same tag as the no-MFA alert in signInChallengeRequired.
        authorizationClientActivityInteraction.presentAlertDialog(arguments, this, "UnableToSignInAlertDialog")

        /* send the error to metrics event broadcaster */
        val httpStatusCode: Int? = if (exception is NetworkCommunicationException) {
            // Only NetworkCommunicationException supplies a status code. For any other exception
            // this is null, and errorCode below becomes the string "null".
            exception.httpStatusCode
        } else null

        val screenProperties = mutableMapOf(
            MetricsAttributeName.SCREEN_ID to "Sign In",
            MetricsAttributeName.EVENT_CATEGORY to "error"
        )
        // errorMsg is the localized message set by whichever branch ran, so it can be null.
        metricsContext.broadcastError(
            eventName = MetricsEventName.SIGN_IN_FAILURE,
            errorDomain = MetricsEventBroadcaster.getErrorDomain(SignInAsyncBackgroundTaskFragment::class.java.getPackage()),
            errorCode = httpStatusCode.toString(),
            errorDescription = errorMsg
        )
    }

    /**
     * Runs for every button of the failure alerts. Each click first emits a sign-in failure event,
     * and only the negative button goes on to do more.
     */
    override fun onClick(dialogFragment: AlertDialogFragment, dialogArguments: Bundle, whichButtonClicked: Int) {
        val exception = try {
            // as? yields null when nothing is stored or the value is not an Exception. The catch
            // supplies a generic exception if reading the serializable throws ClassCastException.
            dialogArguments.getSerializable("ARG_ALERT_EXCEPTION_OBJECT") as? Exception
        } catch (ex: ClassCastException) {
            Exception("Unrecognized exception")
        }
        authorizationClientActivityInteraction.authorizationClient!!.internalIdentityEvents.tryEmit(
            InternalEvent.SignIn.Failure(
                IntuitIdentityWrappedException(exception)
            )
        )

        if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
            // The stored negative label tells the sign-in help button apart from the ACCESS_DENIED
            // and INACTIVE_IDENTITY alternate buttons.
            if (R.string.intuit_identity_alert_sign_in_help == dialogArguments.getInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID")) {
                try {
                    // check to see if the stack contains the sign in fragment
                    // if it does, select account recovery
                    // otherwise start sign in again with an error message
                    val fragment = parentFragmentManager.findFragmentByTag(SignInFragment::class.java.name) as SignInFragment?
                    if (fragment != null) {
                        // Account recovery starts with the username from this fragment's
                        // arguments.
                        fragment.startAccountRecovery(requireArguments().getString(ARG_USERNAME), false, false)
                    } else {
                        // Without a SignInFragment on the stack, the user is sent back to sign in
                        // with an error message.
                        authorizationClientActivityInteraction.signInAgain(getString(R.string.sign_in_again_on_error_message), true)
                    }
                } catch (e: IllegalStateException) {
                    // IllegalStateException, for example from requireArguments or
                    // parentFragmentManager on a detached fragment, is logged and swallowed, so
                    // the click then does nothing further.
                    Logger.getInstance().log(e)
                }
            } else {
                // INACTIVE_IDENTITY errors open the inactive-account link for this offering. Any
                // other exception, including null, opens the general sign-in help URL.
                val uri = Uri.parse(
                    if (exception is IdentityServerException && INACTIVE_IDENTITY == exception.identityServerErrorType) authorizationClient.configurationUtilInternal.getInactiveAccountHelpLink(
                        offeringId
                    ) else authorizationClient.configurationUtilInternal.getSignInHelpUrl()
                )
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    /**
     * Handles the stacked buttons of the no-MFA alert; clicks from any other view id are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.stacked_button_0 -> {
                // Pops the parent back stack first, then restarts sign-in with the false flag,
                // unlike the true flag used in the error path above.
                FragmentExtensions.safePopParentBackStack(this)
                authorizationClientActivityInteraction.signInAgain("no MFA option for this account", false)
            }
            R.id.stacked_button_1 -> {
                // Finishes the activity, then emits the sign-up request event.
                authorizationClientActivityInteraction.activityShouldFinish(this)
                authorizationClient.internalIdentityEvents.tryEmit(InternalEvent.SignIn.SignUpRequested())
            }
            R.id.stacked_button_2 -> {
                // Opens the help URL before finishing the activity.
                val uri = Uri.parse(authorizationClient.configurationUtilInternal.getSignInHelpUrl())
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                authorizationClientActivityInteraction.activityShouldFinish(this)
            }
        }
    }

    /**
     * Empty overrides: this fragment has no back button or own controls to enable.
     */
    override fun backButtonClicked(backButton: ImageButton?) {}
    override fun setButtonsAndLinksEnabled() {}

    /**
     * Argument keys shared with callers that build this fragment's arguments.
     */
    companion object {
        const val ARG_USERNAME = "ARG_USERNAME"
        const val ARG_PASSWORD = "ARG_PASSWORD"
        const val ARG_UPDATE_PASSWORD_REQUIRED = "ARG_UPDATE_PASSWORD_REQUIRED"
    }
}
