/*
 * Shows a screen that offers to continue a web session in the app, or to switch to the ordinary
 * sign-in flow. On view creation it fills in the subtitle and legal text and handles two account
 * mismatch cases. If a different user is signed in, it shows a sign-out or go-back dialog. If the
 * same user is signed out, it redirects to sign-in. The continue button checks the session,
 * activates the client when required, then starts the timed transfer interaction. Back and resume
 * handling close that interaction, surface web sign-in errors, or finish the activity.
 */
package com.intuit.iip.sso

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.AppearanceConfiguration
import com.intuit.identity.AuthorizationState
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.iip.common.DialogWrapper
import com.intuit.spc.authorization.AuthorizationClientActivityViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentSignInFromWebBinding
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.getInternalUserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClientAsync
import com.intuit.spc.authorization.ui.FragmentWithConfig

/**
 * When factoryProducer is null, activityViewModels falls back to its default factory for the
 * shared activity view model.
 */
internal class SignInFromWebFragment internal constructor(
    factoryProducer: (() -> ViewModelProvider.Factory)? = null,
) : FragmentWithConfig<SignInFromWebFragment.Config>() {
    companion object {
        /** Create a new instance of this class with the given [config]. */
        fun newInstance(
            config: Config,
            factoryProducer: (() -> ViewModelProvider.Factory)? = null,
        ): SignInFromWebFragment {
            val fragment = SignInFromWebFragment(factoryProducer)
            // The config is assigned after construction rather than passed to the constructor, so
            // the lazy properties below can only read it once newInstance has returned.
            fragment.fragmentConfig = config
            return fragment
        }
    }

    /**
     * Parceled by hand, so the write order in writeToParcel must match the read order in
     * createFromParcel field for field.
     */
    data class Config(
        val userIdPseudonym: String?,
        val appDisplayName: String,
        val productLogos: List<AppearanceConfiguration.IntuitBrand>,
    ) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userIdPseudonym)
            dest.writeString(appDisplayName)
            // The count is written first so the reader knows how many names follow; for example,
            // two brands are written as 2, name, name.
            dest.writeInt(productLogos.size)
            // Brands travel by enum constant name and are restored with valueOf, so a name with no
            // matching constant makes createFromParcel throw.
            productLogos.forEach { dest.writeString(it.name) }
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel): Config =
                Config(
                    parcel.readString(),
                    parcel.readString()!!,
                    List(parcel.readInt()) { AppearanceConfiguration.IntuitBrand.valueOf(parcel.readString()!!) },
                )

            override fun newArray(size: Int): Array<Config?> = arrayOfNulls(size)
        }
    }

    /**
     * Backing field set in onCreateView and cleared in onDestroyView, so the binding is not held
     * past the view's lifetime.
     */
    private var _viewBinding: FragmentSignInFromWebBinding? = null

    private val viewModel: SignInFromWebFragmentViewModel by viewModels()
    override val fragmentLayout: Int get() = R.layout.fragment_sign_in_from_web

    /**
     * Empty when the config has no pseudonym, so the screen metrics then carry no web user
     * attribute.
     */
    private val additionalScreenAttributes: Map<MetricsAttributeName, String> by lazy {
        buildMap {
            fragmentConfig.userIdPseudonym?.also { put(MetricsAttributeName.WEB_USER_ID_PSEUDONYM, it) }
        }
    }

    private val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.WEB_TO_APP_SSO.value,
            authorizationClient.offeringId,
            additionalScreenAttributes,
        )
    }

    /**
     * Throws outside the span between onCreateView and onDestroyView, so it must not be read from
     * callbacks that can run after the view is gone.
     */
    private val viewBinding: FragmentSignInFromWebBinding get() = _viewBinding!!

    /**
     * Lazy with requireContext, so the first use must happen while the fragment is attached.
     */
    private val dialogWrapper: DialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    private val activityViewModel: AuthorizationClientActivityViewModel by activityViewModels(factoryProducer = factoryProducer)

    override fun backButtonClicked(backButton: ImageButton?) {
        // The interaction is reported INCOMPLETE only if startWebSessionTransfer began one.
        // Clearing the flag stops a second back press from reporting it again.
        if (viewModel.didStartWebSession) {
            identityClient.identityPerformanceInteraction?.apply {
                completeCustomerInteraction(
                    IntuitIdentityPerformanceInteractionType.WebToAppSignIn.withPrefix,
                    InteractionStatus.INCOMPLETE,
                )
            }
            viewModel.didStartWebSession = false
        }
        requireActivity().finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentSignInFromWebBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the listeners are attached, and may already show a dialog or redirect to
        // sign-in.
        configureView()

        // A non-null saved state means the fragment was recreated, so skipping here avoids a
        // duplicate screen-loaded event.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded(
                authorizationClient.experimentConfiguration?.metricAttributes() ?: emptyMap(),
            )
        }

        with(viewBinding) {
            signInFromWebSignInWithDifferentAccountTextView.setOnClickListener {
                metricsContext.broadcastTap("Sign in with a different account")
                navigateToSignIn()
            }

            continueToSignInFromWebButton.setOnClickListener {
                metricsContext.broadcastTap("Continue with web account")
                // An invalid session shows a cancelable error dialog; dismissing it falls back to
                // the ordinary sign-in flow through sessionErrorDismissed.
                if (SignInFromWebAuthorizationClient.isValidSession(authorizationClient)) {
                    if (authorizationClient.isActivationRequiredInternal()) {
                        // Activation must finish before the transfer. On success it continues with
                        // startWebSessionTransfer, and on failure it shows the activation-failed
                        // dialog instead.
                        activateClientAsync(
                            authorizationClient.httpClientInternal,
                            { startWebSessionTransfer() },
                            { exception -> dialogWrapper.activationFailed(requireContext(), exception) },
                        )
                    } else {
                        startWebSessionTransfer()
                    }
                } else {
                    dialogWrapper.showCancelableDialog(
                        getString(R.string.intuit_identity_sign_in_from_web_session_transfer_error_title),
                        getString(R.string.intuit_identity_sign_in_from_web_session_transfer_error_message),
                        ::sessionErrorDismissed,
                    )
                }
            }
        }
    }

    private fun sessionErrorDismissed() {
        navigateToSignIn()
    }

    private fun startWebSessionTransfer() {
        // Set before the interaction starts, so a back press at any later point closes it as
        // INCOMPLETE.
        viewModel.didStartWebSession = true
        identityClient.identityPerformanceInteraction?.apply {
            startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.WebToAppSignIn.withPrefix)
        }
        startReverseHydration()
    }

    private fun navigateToSignIn() {
        // Does not navigate itself; it only turns off sign-in-from-web on the activity-scoped view
        // model shared with the host activity.
        activityViewModel.setSignInFromWebEnabled(false)
    }

    private fun configureView() {
        configureSubTitleText()
        configureLegalText()

        // Pseudonyms are compared with !=. A signed-in client whose stored pseudonym differs from
        // the config's, including when only one side is null, counts as a different user.
        if (authorizationClient.authorizationState == AuthorizationState.SIGNED_IN &&
            (authorizationClient as AuthorizationClientInternal).getInternalUserIdPseudonym() != fragmentConfig.userIdPseudonym
        ) {
            Logger.getInstance().logDebug("SignInFromWebFragment - configureView - CURRENTLY_SIGNED_IN_DIFFERENT_USER")
            metricsContext.broadcastApiEvent(MetricsEventName.CURRENTLY_SIGNED_IN_DIFFERENT_USER)

            dialogWrapper.showDialog(
                getString(R.string.intuit_identity_sign_in_from_web_already_signed_in_different_user_title),
                getString(R.string.intuit_identity_sign_in_from_web_already_signed_in_different_user_message),
                getString(R.string.intuit_identity_sign_in_from_web_already_signed_in_different_user_sign_out_button),
                getString(R.string.intuit_identity_sign_in_from_web_already_signed_in_different_user_go_back_button),
                {
                    metricsContext.broadcastTap("Currently Signed In Different User - Sign out button")
                    // Sign out reports the request to the delegate with true and closes the
                    // activity; go back reports a cancel and also closes it.
                    authorizationClient.signInFromWebDelegate?.signInFromWebRequested(true)
                    requireActivity().finish()
                },
                {
                    metricsContext.broadcastTap("Currently Signed In Different User - Go back button")
                    authorizationClient.signInFromWebDelegate?.signInFromWebCancelled()
                    requireActivity().finish()
                },
            )
        } else if (authorizationClient.authorizationState == AuthorizationState.SIGNED_OUT &&
            (authorizationClient as AuthorizationClientInternal).getInternalUserIdPseudonym() != null &&
            (authorizationClient as AuthorizationClientInternal).getInternalUserIdPseudonym() == fragmentConfig.userIdPseudonym
        ) {
            Logger.getInstance().logDebug("SignInFromWebFragment - configureView - CURRENTLY_SIGNED_OUT_SAME_USER")
            // The redirect is automatic unless the activity view model has turned it off.
            if (!activityViewModel.shouldNotAutoRedirectToSignIn) {
                navigateToSignIn()
            }
        }
    }

    private fun configureSubTitleText() {
        viewBinding.signInFromWebSubTitleTextView.setText(
            getString(R.string.intuit_identity_web_to_app_subtitle, getApplicationDisplayName()),
        )
    }

    private fun configureLegalText() {
        configureLegalLinks(
            viewBinding.signInFromWebLegalPrivacyLayout.legalPrivacyTv,
            viewBinding.signInFromWebLegalPrivacyLayout.updatedOnTextView,
            getString(R.string.intuit_identity_continue_intuit_account_terms_privacy),
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with onCreateView so the viewBinding getter fails rather than returning a stale
        // view.
        _viewBinding = null
    }

    override fun onResume() {
        super.onResume()
        // The error flag is cleared right after the dialog is shown, so the same failure is not
        // shown again on the next resume.
        if (authorizationClient.signInFromWebErrorOccurred) {
            dialogWrapper.showDialog(
                getString(R.string.intuit_identity_sign_in_from_web_sso_failure_title),
                getString(R.string.intuit_identity_sign_in_from_web_sso_failure_message),
                getString(R.string.intuit_identity_sign_in_from_web_sso_failure_positive_button),
                null,
                {
                    // Acknowledging the failure switches to the ordinary sign-in flow.
                    navigateToSignIn()
                },
            )
            authorizationClient.signInFromWebErrorOccurred = false
        } else if (authorizationClient.secureDataInternal.signInFromWebUserIdPseudonym == null) {
            requireActivity().finish()
        }
    }
}
