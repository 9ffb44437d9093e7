/*
 * Shows a screen that asks the user to approve or deny a sign-in request, built from values passed
 * as intent extras. onCreate first reads every required extra inside a try block. If any read
 * throws, it shows an error dialog, hides the action views and stops before any listener, observer
 * or view model is set up. Otherwise it fills the labels from the consent display's template
 * parameters and sends approve and deny clicks to the view model. It then mirrors the view model's
 * LiveData streams for progress, errors, the deny reason, completion and expiry onto the UI and
 * dialogs.
 */
package com.intuit.iip.remotesignin

import android.os.Bundle
import android.text.format.DateUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.Logger
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.requireJsonExtra
import com.intuit.iip.common.requireStringExtra
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.AuthclientActivityRemoteSignInApprovalBinding
import com.intuit.spc.authorization.ui.common.ShakeDetector
import java.util.Calendar

internal class RemoteSignInApprovalActivity : AppCompatActivity() {
    /**
     * Nullable backing field for the binding; it stays null until onCreate inflates it.
     */
    private var _viewBinding: AuthclientActivityRemoteSignInApprovalBinding? = null
    /**
     * Throws a NullPointerException if used before the binding is assigned in onCreate, so every
     * view access must come after that assignment.
     */
    private val viewBinding get() = _viewBinding!!

    /**
     * Created on first access, which is the secure-flag check at the start of onCreate.
     */
    private val authClient: AuthorizationClient by lazy { remoteSignInApprovalAuthClient() }

    /**
     * These delegates read the intent extras when first accessed, which happens in the validation
     * block of onCreate.
     */
    private val sourceApp by requireStringExtra(KEY_SOURCE_APP)
    private val pollingReference by requireStringExtra(KEY_POLLING_REFERENCE)
    private val deviceToken by requireStringExtra(KEY_DEVICE_TOKEN)
    private val intuitTid by requireStringExtra(KEY_INTUIT_TRANSACTION_ID)
    private val expireTime by requireStringExtra(KEY_EXPIRE_TIME)
    private val context by requireStringExtra(KEY_CONTEXT)
    private val claims by requireStringExtra(KEY_CLAIMS)
    private val consentDisplay by requireJsonExtra<ConsentDisplay>(KEY_CONSENT_DISPLAY)

    /**
     * The view model is built only when first accessed, which is the first observe call in
     * onCreate. Because the error path returns earlier, it is never built when an extra is
     * missing. It captures the polling reference and expiry time read from the extras.
     */
    private val viewModel: RemoteSignInApprovalViewModel by provideViewModel {
        RemoteSignInApprovalViewModel(authClient, pollingReference, expireTime, metricsContext)
    }
    /**
     * Lazy as well, so it can be declared after the view model that uses it; its offering id comes
     * from the auth client.
     */
    private val metricsContext by lazy { MetricsContext("push_authorization", authClient.offeringId) }
    private val dialogWrapper by lazy { DialogWrapper(this) }
    /**
     * Registered as a lifecycle observer later in onCreate, and only on the success path.
     */
    private val shakeDetector by lazy { ShakeDetector(this, 15.0, 1500, 500) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets FLAG_SECURE before any content is attached when the auth client asks for it.
        // Android then blocks screenshots of the window and its display on non-secure screens.
        if (authClient.isWindowManagerFlagSecure()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // The binding is inflated before validation so that the error path below can hide views
        // through it.
        _viewBinding = AuthclientActivityRemoteSignInApprovalBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // The property reads are bare expressions whose only purpose is to force each delegate to
        // evaluate.
        try {
            // Reading each required extra fails here if one is missing
            sourceApp
            pollingReference
            deviceToken
            intuitTid
            expireTime
            context
            claims
            consentDisplay
        } catch (e: IllegalStateException) {
            // Logs the failure, then shows a dialog whose dismissal finishes the activity and
            // removes its task.
            Logger.getInstance().log(e)
            dialogWrapper.showCancelableDialog(
                title = getString(R.string.intuit_identity_remote_sign_in_error_dialog_title_text),
                message = getString(R.string.intuit_identity_unexpected_error_try_again_later),
                onDismiss = { finishAndRemoveTask() }
            )

            // isInvisible keeps these views' layout space while hiding them, so the screen behind
            // the dialog stays laid out but offers no approve or deny action.
            viewBinding.authclientRemoteSignInApprovalApproveLayout.isInvisible = true
            viewBinding.authclientRemoteSignInApprovalDenyLayout.isInvisible = true
            viewBinding.authclientRemoteSignInAccountDetailsLayout.isInvisible = true
            viewBinding.authclientRemoteSignInApprovalSubtitleTextview.isInvisible = true

            // Returning here skips all listener and observer setup, so the view model and shake
            // detector are never started.
            return
        }

        // On a shake, the IP address, user agent and device name rows become visible. Nothing in
        // this activity hides them again afterwards.
        shakeDetector.shakeListener = object : ShakeDetector.ShakeListener {
            override fun onShakeEvent() {
                with(viewBinding) {
                    authclientRemoteSignInIpAddressLabel.isVisible = true
                    authclientRemoteSignInUserAgentLabel.isVisible = true
                    authclientRemoteSignInIpAddressTextview.isVisible = true
                    authclientRemoteSignInUserAgentTextview.isVisible = true
                    authclientRemoteSignInDeviceNameLabel.isVisible = true
                    authclientRemoteSignInDeviceNameTextview.isVisible = true
                }
            }
        }
        lifecycle.addObserver(shakeDetector)

        with(viewBinding) {
            authclientRemoteSignInApprovalSubtitleTextview.text =
                getString(R.string.intuit_identity_remote_sign_in_approval_subtitle, sourceApp)
            // The username is shown only if it is neither null nor blank. For example, "" or "  "
            // falls back to the unknown text.
            authclientRemoteSignInApprovalAccountTextview.text = consentDisplay.templateParameters.run {
                if (!username.isNullOrBlank()) {
                    consentDisplay.templateParameters.username
                } else {
                    getString(R.string.intuit_identity_remote_sign_in_unknown)
                }
            }
            // Both city and region must be non-null for the location string; if either one is
            // missing, the unknown text is shown. Unlike the username, empty strings are not
            // treated as missing here.
            authclientRemoteSignInApprovalLocationTextview.text =
                if (consentDisplay.templateParameters.region != null && consentDisplay.templateParameters.city != null) {
                    getString(
                        R.string.intuit_identity_remote_sign_in_location,
                        consentDisplay.templateParameters.city,
                        consentDisplay.templateParameters.region
                    )
                } else {
                    getString(R.string.intuit_identity_remote_sign_in_unknown)
                }
            // A missing initTime falls back to the current time, so the label shows the request as
            // happening now. getRelativeTimeSpanString measures the span from the present moment.
            authclientRemoteSignInApprovalDateTextview.text = DateUtils.getRelativeTimeSpanString(
                (consentDisplay.templateParameters.initTime ?: Calendar.getInstance().time)
                    .time
            )
            // Clicks only forward to the view model; the progress observer below disables both
            // buttons while a request is in flight.
            authclientRemoteSignInApprovalApproveLayout.setOnClickListener {
                viewModel.approve()
            }
            authclientRemoteSignInApprovalDenyLayout.setOnClickListener {
                viewModel.deny()
            }
            // Only null falls back to the unknown text; an empty string is shown as-is.
            authclientRemoteSignInIpAddressTextview.text =
                consentDisplay.templateParameters.ipAddress
                    ?: getString(R.string.intuit_identity_remote_sign_in_unknown)
            authclientRemoteSignInUserAgentTextview.text =
                consentDisplay.templateParameters.userAgent
                    ?: getString(R.string.intuit_identity_remote_sign_in_unknown)
            authclientRemoteSignInDeviceNameTextview.text =
                consentDisplay.templateParameters.deviceName
                    ?: getString(R.string.intuit_identity_remote_sign_in_unknown)
            // Both buttons are enabled only when the state is exactly None, so a null state leaves
            // them disabled even though their icons are shown.
            viewModel.progressState.observe(this@RemoteSignInApprovalActivity) { progressState ->
                authclientRemoteSignInApprovalApproveLayout.isEnabled =
                    progressState == RemoteSignInApprovalViewModel.ProgressState.None
                authclientRemoteSignInApprovalDenyLayout.isEnabled =
                    progressState == RemoteSignInApprovalViewModel.ProgressState.None

                // For whichever action is in progress, a spinner replaces that button's icon,
                // while the other button keeps its icon.
                when (progressState) {
                    RemoteSignInApprovalViewModel.ProgressState.None, null -> {
                        authclientRemoteSignInApprovalApproveProgressbar.isVisible = false
                        authclientRemoteSignInApprovalDenyProgressbar.isVisible = false
                        authclientRemoteSignInApprovalApproveImageview.isVisible = true
                        authclientRemoteSignInApprovalDenyImageview.isVisible = true
                    }

                    RemoteSignInApprovalViewModel.ProgressState.Approving -> {
                        authclientRemoteSignInApprovalApproveProgressbar.isVisible = true
                        authclientRemoteSignInApprovalDenyProgressbar.isVisible = false
                        authclientRemoteSignInApprovalApproveImageview.isVisible = false
                        authclientRemoteSignInApprovalDenyImageview.isVisible = true
                    }

                    RemoteSignInApprovalViewModel.ProgressState.Denying -> {
                        authclientRemoteSignInApprovalApproveProgressbar.isVisible = false
                        authclientRemoteSignInApprovalDenyProgressbar.isVisible = true
                        authclientRemoteSignInApprovalApproveImageview.isVisible = true
                        authclientRemoteSignInApprovalDenyImageview.isVisible = false
                    }
                }
            }

            // A null value is ignored, so clearing the error on dismiss does not reopen the
            // dialog.
            viewModel.error.observe(this@RemoteSignInApprovalActivity) { error ->
                if (error != null) {
                    dialogWrapper.showCancelableDialog(
                        title = getString(R.string.intuit_identity_remote_sign_in_approval_error_title),
                        message = error.localizedMessage,
                        onDismiss = viewModel::clearError
                    )
                }
            }

            // Only a true value records a metrics event and shows the deny reason dialog; false
            // and null do nothing.
            viewModel.isShowingDenyReason.observe(this@RemoteSignInApprovalActivity) { showingDenyReason ->
                if (showingDenyReason == true) {
                    metricsContext.broadcastScreenLoaded(
                        mapOf(
                            MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference,
                            MetricsAttributeName.UI_ELEMENT_ID to "oii_push_challenge",
                            MetricsAttributeName.UI_ELEMENT_VALUE to "showing_deny"
                        )
                    )
                    // Both the positive button and dismissal call dismissDenyReason. The negative
                    // "this wasn't me" button calls only reportSuspiciousSignIn.
                    dialogWrapper.showDialog(title = getString(R.string.intuit_identity_remote_sign_in_approval_deny_reason_title),
                        message = getString(R.string.intuit_identity_remote_sign_in_approval_deny_reason_message),
                        positiveButton = getString(R.string.intuit_identity_alert_dismiss),
                        negativeButton = getString(R.string.intuit_identity_remote_sign_in_this_wasnt_me),
                        onPositive = {
                            viewModel.dismissDenyReason()
                        }, onNegative = {
                            viewModel.reportSuspiciousSignIn()
                        },
                        onDismiss = {
                            viewModel.dismissDenyReason()
                        }
                    )
                }
            }

            // Any emission, whatever its value, closes the activity and removes its task.
            viewModel.approvalCompleted.observe(this@RemoteSignInApprovalActivity) {
                finishAndRemoveTask()
            }

            // Each expiry emission records a metrics event and then shows a dialog that closes the
            // task when dismissed.
            viewModel.expire.observe(this@RemoteSignInApprovalActivity) {
                metricsContext.broadcastScreenLoaded(
                    mapOf(
                        MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference,
                        MetricsAttributeName.UI_ELEMENT_ID to "oii_push_challenge",
                        MetricsAttributeName.UI_ELEMENT_VALUE to "showing_expired"
                    )
                )
                dialogWrapper.showCancelableDialog(
                    title = getString(R.string.intuit_identity_remote_sign_in_expire_title),
                    message = getString(R.string.intuit_identity_remote_sign_in_expire_message),
                    onDismiss = { finishAndRemoveTask() }
                )
            }
        }
    }

    companion object {
        /**
         * Pattern for timestamps with millisecond precision and the literal characters 'T' and
         * 'Z'.
         */
        internal const val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /**
         * These values are the intent extra names that the delegates read. Some differ from their
         * constant names: KEY_DEVICE_TOKEN is "token" and KEY_CONTEXT is "initializationContext".
         */
        internal const val KEY_SOURCE_APP = "sourceApp"
        internal const val KEY_POLLING_REFERENCE = "pollingReference"
        internal const val KEY_DEVICE_TOKEN = "token"
        internal const val KEY_INTUIT_TRANSACTION_ID = "intuitTid"
        internal const val KEY_EXPIRE_TIME = "expireTime"
        internal const val KEY_CONTEXT = "initializationContext"
        internal const val KEY_CLAIMS = "claims"
        internal const val KEY_CONSENT_DISPLAY = "consentDisplay"

        /**
         * Lists the same eight keys that the validation block in onCreate reads.
         */
        val requiredFields = listOf(
            KEY_SOURCE_APP,
            KEY_POLLING_REFERENCE,
            KEY_DEVICE_TOKEN,
            KEY_INTUIT_TRANSACTION_ID,
            KEY_EXPIRE_TIME,
            KEY_CONTEXT,
            KEY_CLAIMS,
            KEY_CONSENT_DISPLAY,
        )
    }
}
