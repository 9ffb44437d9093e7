/*
 * Runs the workforce-tenant sign-in screen, either in an embedded WebView or, when the
 * sticky-session argument is set, in a custom tab driven by ExternalIdentitySSOResource.
 * onViewCreated fetches the sign-in URL in a coroutine and builds the SSO resource around it. It
 * then sets the tenant namespace and cookie policy before starting sign-in, which first activates
 * the client when that is required. Failures from the lookup, activation, SSO setup or the page
 * load all go to handleError. handleError shows a cancelable dialog that brings back the sign-in
 * button, and that button restarts the whole flow.
 */
package com.intuit.spc.authorization.ui.signin.intuitworkforce

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.browser.customtabs.CustomTabsCallback
import androidx.lifecycle.lifecycleScope

import com.intuit.identity.IdentityTenant
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.iip.common.DialogWrapper
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentSignInIntuitWorkforceBinding
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClientAsync
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

import kotlinx.coroutines.launch

/**
 * A simple [BaseAuthorizationClientActivityFragment] subclass.
 */
class IntuitWorkforceSignInFragment : BaseAuthorizationClientActivityFragment() {
    /**
     * Holds the binding only between onCreateView and onDestroyView. viewBinding force-unwraps it,
     * so any use outside that window throws.
     */
    private var _viewBinding: FragmentSignInIntuitWorkforceBinding? = null
    /**
     * Assigned inside the coroutine launched by onViewCreated after the URL lookup returns, so it
     * stays uninitialized until then.
     */
    private lateinit var intuitWorkforceSSOResource: ExternalIdentitySSOResource
    private val viewBinding: FragmentSignInIntuitWorkforceBinding get() = _viewBinding!!

    /**
     * Lazy, so requireContext runs only when the first error dialog is built, while the fragment
     * is attached.
     */
    private val dialogWrapper: DialogWrapper by lazy {
        DialogWrapper(requireContext())
    }

    /**
     * Stays null when the URL lookup fails. signInWithExternalProvider treats null as an error and
     * shows the dialog rather than loading anything.
     */
    var intuitWorkforceSignInUrl: String? = null

    /**
     * Lazy, so authorizationClient.offeringId is read at the first metric broadcast rather than at
     * construction.
     */
    private val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.INTUIT_WORKFORCE_SIGN_IN.value,
            authorizationClient.offeringId
        )
    }

    /**
     * Marks the timed interaction INCOMPLETE on every back press, then chooses what to do from the
     * web view's visibility.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.IntuitWorkforceSignIn.withPrefix,
            InteractionStatus.INCOMPLETE
        )
        // GONE means the sign-in button is showing, so back leaves the screen. Otherwise back only
        // closes the web page, and a second press is needed to finish the activity.
        if (viewBinding.intuitWorkforceWebView.visibility == View.GONE) {
            dismissKeyboardAndGoBack()
            authorizationClientActivityInteraction.activityShouldFinish(this)

            authorizationClient.internalIdentityEvents.tryEmit(InternalEvent.SignIn.BackButton)
        } else {
            hideWebViewAndShowSignInButton()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here matches the force-unwrap in viewBinding; later callbacks that
        // touch the views would throw.
        _viewBinding = null
        // The resource is only created once the sign-in URL has been retrieved
        if (::intuitWorkforceSSOResource.isInitialized) {
            intuitWorkforceSSOResource.unbindCustomTabsService()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentSignInIntuitWorkforceBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The outer catch only logs. An exception after the lookup, such as a missing arguments
        // bundle, leaves the screen without a dialog or a started sign-in.
        lifecycleScope.launch {
            try {
                // A failed lookup leaves the URL null rather than aborting, so the flow still
                // runs. Sign-in then shows the error dialog instead of loading a page.
                intuitWorkforceSignInUrl = try {
                    authorizationClient.retrieveIntuitWorkforceSignInUrl()
                } catch (e: Exception) {
                    Logger.getInstance().log(e)
                    null
                }

                // The client reads the URL field each time getExternalIdentitySignInUrl is called,
                // so it sees the value stored by the lookup above. An initialization failure emits
                // a SignIn.Failure event and shows the error dialog.
                intuitWorkforceSSOResource = ExternalIdentitySSOResource(
                    object :
                        ExternalIdentitySSOResource.IExternalIdentitySSOClient {
                        override fun getCustomTabsCallback(): CustomTabsCallback {
                            return object : CustomTabsCallback() {
                                override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                                    Logger.getInstance().logDebug("navigationEvent=$navigationEvent")
                                }
                            }
                        }

                        override fun getExternalIdentitySignInUrl(): String {
                            return intuitWorkforceSignInUrl.orEmpty()
                        }

                        override fun onExternalIdentitySSOInitializationFailure(exception: Exception) {
                            authorizationClientActivityInteraction.authorizationClient!!.internalIdentityEvents.tryEmit(
                                InternalEvent.SignIn.Failure(IntuitIdentityInternalException(exception))
                            )
                            handleError()
                        }
                    },
                    authorizationClientActivityInteraction,
                    requireActivity()
                )

                if (authorizationClient.testingConfiguration.isWebContentsDebuggingEnabled) {
                    // This static call affects every WebView in the process, and nothing here
                    // turns it back off.
                    WebView.setWebContentsDebuggingEnabled(true)
                }

                val cookieManager = CookieManager.getInstance()
                // Defaults to false when the argument is missing, which selects the embedded web
                // view path.
                val useStickySession = requireArguments().getBoolean(ARG_USE_STICKY_SESSION, false)
                // Set before initiateIntuitWorkforceSignIn below, so the sign-in that follows runs
                // with the workforce namespace.
                authorizationClient.namespaceId = IdentityTenant.IntuitWorkforce.namespaceId

                cookieManager.setAcceptThirdPartyCookies(viewBinding.intuitWorkforceWebView, true)

                // Only the sticky path warms the custom tab, ahead of its
                // signInWithExternalProvider call.
                if (useStickySession) {
                    intuitWorkforceSSOResource.warmUpChromeTab()
                }

                initiateIntuitWorkforceSignIn()
                configureThirdPartySignInButtons()

                // savedInstanceState is null only on first creation, so a recreated fragment does
                // not broadcast the screen-loaded metric again.
                if (savedInstanceState == null) {
                    metricsContext.broadcastScreenLoaded(
                        authorizationClient.experimentConfiguration?.metricAttributes().orEmpty()
                    )
                }
            } catch (e: Exception) {
                Logger.getInstance().log(e)
            }
        }
    }

    /**
     * Runs once when the view is created and again on each button tap. Each call restarts the
     * timed interaction and repeats the activation check.
     */
    private fun initiateIntuitWorkforceSignIn() {
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.IntuitWorkforceSignIn.withPrefix
        )

        authorizationClient.secureDataInternal.transactionAsync { }

        // When activation is required, sign-in continues only in the success callback, and a
        // failed activation shows the error dialog.
        if (authorizationClient.isActivationRequiredInternal) {
            activateClientAsync(authorizationClient.httpClientInternal, {
                signInWithExternalProvider()
            }, {
                handleError()
            })
        } else {
            signInWithExternalProvider()
        }
    }

    private fun signInWithExternalProvider() {
        // A null URL means the lookup failed, so the dialog is shown and neither sign-in path
        // runs.
        if (intuitWorkforceSignInUrl == null) {
            handleError()
            return
        }
        val useStickySession = requireArguments().getBoolean(ARG_USE_STICKY_SESSION, false)
        if (useStickySession) {
            intuitWorkforceSSOResource.signInWithExternalProvider()
        } else {
            // Each embedded attempt reconfigures the web view and swaps the button for it. Hiding
            // the web view again is what hideWebViewAndShowSignInButton and the back button undo.
            viewBinding.intuitWorkforceWebView.settings.javaScriptEnabled = true
            viewBinding.intuitWorkforceWebView.settings.domStorageEnabled = true
            viewBinding.intuitWorkforceWebView.visibility = View.VISIBLE
            viewBinding.intuitWorkforceSignInButton.visibility = View.GONE
            viewBinding.intuitWorkforceWebView.settings.useWideViewPort = true
            // Clears every cookie before the page loads, so each embedded attempt starts without
            // cookies from earlier sessions. The null callback means no completion notice is
            // awaited.
            CookieManager.getInstance().removeAllCookies(null)
            viewBinding.intuitWorkforceWebView.webViewClient = object : WebViewClient() {
                override fun onLoadResource(view: WebView, url: String) {
                    Logger.getInstance().logDebug("onLoadResource - $url")
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    val requestUrl = request.url.toString()
                    logError(
                        statusCode = error.errorCode,
                        reason = error.description.toString(),
                        requestUrl,
                    )
                    // Only a failure of the sign-in page itself shows the dialog, compared
                    // case-insensitively; failures of subresources are just logged.
                    if (request.url.toString().equals(intuitWorkforceSignInUrl, ignoreCase = true)) {
                        handleError()
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // The older callback only logs, so an error reported through it never opens
                    // the dialog.
                    logError(
                        statusCode = errorCode,
                        reason = description,
                        failingUrl
                    )
                }

                override fun onReceivedHttpError(
                    view: WebView,
                    request: WebResourceRequest,
                    errorResponse: WebResourceResponse
                ) {
                    // HTTP error statuses are only logged. An error page from the server stays on
                    // screen without the dialog.
                    logError(
                        statusCode = errorResponse.statusCode,
                        reason = errorResponse.reasonPhrase,
                        requestUrl = request.url.toString()
                    )
                }

                override fun onPageFinished(view: WebView, url: String) {
                    Logger.getInstance().logDebug("webview - onPageFinished(); URL=$url")
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Logger.getInstance().logDebug("overriding URL=$url")
                    if (url.startsWith(
                            "intu" + authorizationClient.assetId
                                + "://oauth2.intuit.com/nativeredirect/v1"
                        )
                    ) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                        requireActivity().finish()
                        return true
                    }
                    // Every other URL is loaded in the same web view. Returning true keeps
                    // navigation inside the web view instead of the system handling it.
                    view.loadUrl(url)
                    return true
                }
            }

            intuitWorkforceSignInUrl?.let { viewBinding.intuitWorkforceWebView.loadUrl(it) }
        }
    }

    /**
     * Shared by all three error callbacks, so each failure logs the same status, reason and URL
     * format.
     */
    private fun logError(statusCode: Int, reason: String, requestUrl: String) {
        Logger.getInstance().logError(
            "Failed to load page! - statusCode=$statusCode"
                + " reason=$reason requestUrl=$requestUrl"
        )
    }

    private fun configureThirdPartySignInButtons() {
        // Each tap records the metric and reruns the full sign-in, including the activation check.
        viewBinding.intuitWorkforceSignInButton.setOnClickListener { view ->
            metricsContext.broadcastTap("Continue With Intuit Sign In")
            initiateIntuitWorkforceSignIn()
        }
    }

    internal fun handleError() {
        try {
            // Errors that arrive after the fragment is detached or hidden are dropped without a
            // dialog.
            if (isAdded && isVisible) {
                dialogWrapper.showCancelableDialog(
                    getString(R.string.intuit_identity_sign_in_failure),
                    getString(R.string.intuit_identity_webview_error_message_text)
                ) {
                    // Cancelling the dialog restores the sign-in button so the user can retry.
                    hideWebViewAndShowSignInButton()
                }
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            // If the dialog cannot be shown, the activity is closed instead.
            requireActivity().finish()
        }
    }

    private fun hideWebViewAndShowSignInButton() {
        viewBinding.intuitWorkforceWebView.visibility = View.GONE
        viewBinding.intuitWorkforceSignInButton.visibility = View.VISIBLE
    }

    companion object {
        private const val ARG_USE_STICKY_SESSION = "ARG_USE_STICKY_SESSION"

        /**
         * Creates the fragment; [isSticky] signs in through a custom tab instead of the embedded web view.
         */
        fun newInstance(isSticky: Boolean) = IntuitWorkforceSignInFragment().apply {
            // onViewCreated and signInWithExternalProvider read this bundle through
            // requireArguments, so a fragment built without this factory throws there.
            arguments = Bundle().apply {
                putBoolean(ARG_USE_STICKY_SESSION, isSticky)
            }
        }
    }
}
