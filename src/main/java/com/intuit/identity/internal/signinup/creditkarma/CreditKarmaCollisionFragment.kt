package com.intuit.identity.internal.signinup.creditkarma

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.feature.sio.http.graphql.models.common.mapSignInOptionsToChallengeOptions
import com.intuit.identity.network.AuthChallenge
import com.intuit.iip.common.provideViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentCreditKarmaCollisionBinding
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeFragment
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The identifier the user entered already belongs to a Credit Karma account. The user continues
 * with Credit Karma (natively, by consenting to Intuit branding, or on Credit Karma's web sign-in),
 * continues without it, or goes back to use a different identifier.
 */
internal class CreditKarmaCollisionFragment : BaseChallengeFragment<CreditKarmaCollisionFragment.Config>() {

    /** The flow that opened this screen, reported with its metrics. */
    enum class InitiatingMetricsContext {
        SignUp,
        SignIn,
    }

    sealed class Config : Parcelable {
        abstract val accountIdentifier: AccountIdentifier
        abstract val initiatingMetricsContext: InitiatingMetricsContext

        /** Continue signs in with consent to the challenge option [optionId]. */
        @Parcelize
        data class NativeExperience(
            override val accountIdentifier: AccountIdentifier,
            val optionId: String,
            override val initiatingMetricsContext: InitiatingMetricsContext,
        ) : Config()

        /** Continue opens Credit Karma's web sign-in with [initiateSsoQueryParams] added. */
        @Parcelize
        data class WebExperience(
            override val accountIdentifier: AccountIdentifier,
            val initiateSsoQueryParams: Map<String, String>,
            val hasAlreadyConsented: Boolean,
            override val initiatingMetricsContext: InitiatingMetricsContext,
        ) : Config()
    }

    override val fragmentLayout = R.layout.fragment_credit_karma_collision

    private val viewModel: CreditKarmaCollisionViewModel by provideViewModel {
        CreditKarmaCollisionViewModel(identityClient, fragmentConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            viewModel.signInWithConsentResult.collect { result ->
                result ?: return@collect
                notifyAdditionalChallengeRequired(
                    AdditionalChallenge.PostCreditKarmaConsentChallenge(
                        mapSignInOptionsToChallengeOptions(result.options, result.automaticOptionSelection),
                        R.drawable.intuit_identity_ck_logo
                    )
                )
            }
        }
        lifecycleScope.launch {
            viewModel.signInWithConsentError.collect { error ->
                error ?: return@collect
                showCancelableDialog(getString(R.string.intuit_identity_default_error), error.localizedMessage) {
                    notifyChallengeFailed()
                }
            }
        }
        lifecycleScope.launch {
            viewModel.signInViaWebSuccess.collect {
                val config = fragmentConfig as Config.WebExperience
                notifyChallengePassed(
                    if (config.hasAlreadyConsented) AuthChallenge.FEDERATED_SSO_ALREADY_CONSENTED else AuthChallenge.FEDERATED_SSO
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isPhone = fragmentConfig.accountIdentifier.type == IdentifierType.PHONE
        with(FragmentCreditKarmaCollisionBinding.bind(view)) {
            title.setText(R.string.intuit_identity_creditkarma_collision_title)
            subtitle.setText(R.string.intuit_identity_creditkarma_collision_subtitle)
            identifier.text = fragmentConfig.accountIdentifier.identifier
            logoImageView.setImageResource(R.drawable.intuit_identity_ck_logo)
            continueButton.setText(R.string.intuit_identity_creditkarma_collision_continue)
            continueWithoutCKButton.setText(R.string.intuit_identity_creditkarma_collision_continue_without)
            useDifferentIdentifier.setText(
                if (isPhone) R.string.intuit_identity_creditkarma_collision_use_different_phone
                else R.string.intuit_identity_creditkarma_collision_use_different_email
            )

            continueButton.setOnClickListener { viewModel.continueButton() }
            continueWithoutCKButton.setOnClickListener {
                viewModel.continueWithoutIdentityProvider()
                notifyChallengeSkipped(EvaluateAuthChallengeFragment.IDENTITY_PROVIDER_SKIP_REASON)
            }
            useDifferentIdentifier.setOnClickListener {
                viewModel.useDifferent(isPhone)
                notifyChallengeFlowAborted()
            }

            webview.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    viewModel.handleUri(request.url)

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    viewModel.handleWebViewError(request.url.toString())
                }
            }
            webview.visibility = View.GONE

            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadWebView.collect { url ->
                    webview.visibility = View.VISIBLE
                    webview.loadUrl(url)
                }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadWebViewError.collect {
                    webview.visibility = View.GONE
                    showCancelableDialog(getString(R.string.intuit_identity_default_error), null)
                }
            }
        }
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        viewModel.cancel()
        super.backButtonClicked(backButton)
    }

    companion object {
        fun newInstance(
            accountIdentifier: AccountIdentifier,
            optionId: String,
            initiatingMetricsContext: InitiatingMetricsContext,
        ) = CreditKarmaCollisionFragment().apply {
            fragmentConfig = Config.NativeExperience(accountIdentifier, optionId, initiatingMetricsContext)
        }

        fun newInstance(
            accountIdentifier: AccountIdentifier,
            initiateSsoQueryParams: Map<String, String>,
            hasAlreadyConsented: Boolean,
            initiatingMetricsContext: InitiatingMetricsContext,
        ) = CreditKarmaCollisionFragment().apply {
            fragmentConfig = Config.WebExperience(accountIdentifier, initiateSsoQueryParams, hasAlreadyConsented, initiatingMetricsContext)
        }
    }
}
