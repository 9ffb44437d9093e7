package com.intuit.spc.authorization.ui.captcha

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.intuit.identity.InternalEvent
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.ErrorUtil
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.FragmentExtensions
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.databinding.CaptchaWebviewBinding
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import java.net.URLDecoder
import java.util.Locale

/**
 * Displays a WebView that loads a captcha challenge, testing for humanity.
 */
internal class CaptchaFragment : BaseAuthorizationClientActivityFragment(), AlertDialogFragment.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view exists only between those two
     * calls.
     */
    private var _viewBinding: CaptchaWebviewBinding? = null
    /**
     * Throws if read outside the view lifetime, for example from a WebView callback that arrives
     * after onDestroyView.
     */
    private val viewBinding: CaptchaWebviewBinding get() = _viewBinding!!

    /**
     * Identifier for which captcha flow is being used
     */
    var captchaFlowType: CaptchaFlowType? = null

    /**
     * URL to be loaded in WebView. Captcha token gets returned as URL query param
     * once captcha challenge gets completed.
     */
    private var captchaUrl: String? = null

    /**
     * This is the base url that the CAPTCHA page will use to communicate the completion of the
     * CAPTCHA activity.
     *
     * If the url starts with this value after a page redirect, we know that the CAPTCHA is complete
     * and we should complete the task with the CAPTCHA token in the response.
     */
    private var redirectUrlPrefix: String? = null

    /**
     * List of documentation and support urls related to captcha page.
     * Those are opened with the device browser.
     * Other urls present in the captcha page are loaded inside the WebView.
     */
    private val CAPTCHA_URLS = listOf(
        "https://www.google.com/intl/en/policies/privacy/",
        "https://support.google.com/recaptcha/",
        "https://www.google.com/intl/en/policies/terms/",
        "https://www.google.com/intl/en/policies/privacy",
        "https://support.google.com/recaptcha",
        "https://www.google.com/intl/en/policies/terms"
    )

    /**
     * Cleared when the main captcha page fails, so onPageFinished keeps the WebView hidden behind
     * the error alert. loadCaptchaPage sets it back to true so a retry can show the page again.
     */
    private var noWebError = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redirectUrlPrefix = authorizationClient.configurationUtilInternal.redirectUrl
        // captchaFlowType is set on the instance by newInstance and is not read back from
        // arguments, so keeping the instance keeps that value across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _viewBinding = CaptchaWebviewBinding.inflate(inflater)

        configureWebView()

        // If the error alert is already showing when the view is recreated, the page is not
        // reloaded. The alert's retry button loads it instead.
        if (existingAlert() == null) {
            loadCaptchaPage()
        }

        //Broadcast Metrics Event
        val attributes = mutableMapOf(
            MetricsAttributeName.SCREEN_ID to "Captcha",
            MetricsAttributeName.EVENT_CATEGORY to "page",
        )

        (arguments?.getSerializable(ARG_CAPTCHA_CALLING_CONTEXT) as? CaptchaCallingContext)?.let { callingContext ->
            attributes[MetricsAttributeName.CAPTCHA_CONTEXT] = callingContext.name
        }

        // Sent each time the view is created, including recreation after a configuration change.
        MetricsEventBroadcaster.broadcastEvent("pageView", attributes, offeringId)

        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    /**
     * Starts loading the captcha page in WebView for this fragment
     */
    private fun loadCaptchaPage() {
        // Hidden until onPageFinished. INVISIBLE keeps the WebView's layout space while the
        // progress indicator shows.
        viewBinding.webview.visibility = View.INVISIBLE
        viewBinding.captchaProgress.visibility = View.VISIBLE

        captchaUrl = authorizationClient.configurationUtilInternal.signInCaptchaUrl
        if (redirectUrlPrefix.isNullOrEmpty() == false) {
            captchaUrl += "?${QUERY_PARAM_REDIRECT_URL}=${redirectUrlPrefix}"
        }

        offeringId?.let {
            if (it.isNotEmpty()) {
                // "?" starts the query only when no redirect_url parameter was added before it.
                val separator = if (redirectUrlPrefix.isNullOrEmpty() == false) "&" else "?"
                captchaUrl += "${separator}${QUERY_PARAM_OFFERING_ID}=${offeringId}"
            }
        }
        val locale = Locale.getDefault()
        val localeSeparator = if (captchaUrl?.contains("?") == true) "&" else "?"
        captchaUrl += "${localeSeparator}locale=${locale.getFormattedLocale()}"
        // Reset so that a retry after a failure can make the WebView visible again.
        noWebError = true
        captchaUrl?.let {
            // Starts a timed interaction on every load. It ends as SUCCESS in completeCaptcha, as
            // FAILURE in handleCaptchaFailure, or as INCOMPLETE on back in the API flow.
            identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
                IntuitIdentityPerformanceInteractionType.Captcha.withPrefix
            )
            viewBinding.webview.loadUrl(it)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        viewBinding.webview.settings.javaScriptEnabled = true
        viewBinding.webview.settings.domStorageEnabled = true
        viewBinding.webview.settings.loadWithOverviewMode = true

        viewBinding.webview.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                Logger.getInstance().logDebug("onLoadResource - $url")
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                Logger.getInstance().logError("Failed to load CAPTCHA page! errorCode=${error.errorCode}, description=${error.description}, failingUrl=${request.url}")
                // Passing true means an alert appears only when the failing URL matches
                // captchaUrl. Failures of subresources are logged and counted but show no alert.
                handleCaptchaFailure(request.url.toString(), error.errorCode, true)
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                val url = request.url.toString()
                Logger.getInstance().logError("Failed to load CAPTCHA page! statusCode=${errorResponse.statusCode}, reason=${errorResponse.reasonPhrase}, requestUrl=$url")
                // The HTTP status code is reported as the error code. The same main-page-only rule
                // applies.
                handleCaptchaFailure(url, errorResponse.statusCode, true)
            }

            override fun onPageFinished(view: WebView, url: String) {
                Logger.getInstance().logInfo("webview - onPageFinished(); URL=$url")
                // The progress indicator is hidden when any page finishes. The WebView is shown
                // only if the main page has not failed.
                val binding = _viewBinding ?: return
                binding.captchaProgress.visibility = View.GONE
                if (noWebError)
                binding.webview.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()

                if (0 == url.length) {
                    Logger.getInstance().logError("Unexpected error: redirect URL is null")
                    // A null URL with nullUrlAcceptable set to false always leads to the alert.
                    handleCaptchaFailure(null, null, false)
                    return true
                }

                // The prefix is matched against the lowercased URL, but parameters are parsed from
                // the original so the token's case is kept.
                val lowerCaseUrl = url.lowercase()
                val lowerCasePrefix = redirectUrlPrefix?.lowercase()

                // URLs with the redirect prefix carry the captcha result and are handled here
                // instead of being loaded. If they have no error, token or url parameter, they
                // fall through and the WebView loads them.
                if (!lowerCasePrefix.isNullOrEmpty() && lowerCaseUrl.startsWith(lowerCasePrefix)) {
                    val params = parseQueryParams(url)
                    if (params.containsKey("error")) {
                        // Note: This is for handling server side errors. the error field parsed here
                        // does not contain client side errors like connection errors, etc. for those,
                        // we listen to onReceivedError
                        Logger.getInstance().logError("CAPTCHA return error:${params["error"]}")
                        handleCaptchaFailure(url, null, true)
                        return true
                    }

                    // CAPTCHA token parsed, return to parent task
                    if (params.containsKey(CAPTCHA_TOKEN_KEY) && with(CommonUtil) { params[CAPTCHA_TOKEN_KEY].notNullOrEmpty() }) {
                        val captchaToken = params[CAPTCHA_TOKEN_KEY]!!
                        Logger.getInstance().logDebug("CaptchaFragment obtained captcha token")
                        MetricsEventBroadcaster.broadcastEvent("captcha_success", mutableMapOf(
                            MetricsAttributeName.SCREEN_ID to "Captcha",
                            MetricsAttributeName.EVENT_CATEGORY to "api",
                        ), offeringId)
                        completeCaptcha(captchaToken)
                        return true
                    }

                    // If the captcha page requests a new URL to be opened,
                    // open that URL in the user's default browser
                    if (params.containsKey("url")) {
                        Logger.getInstance()
                            .logInfo("Opening url=${params["url"]} in browser as instructed by CAPTCHA web widget")
                        val uri = Uri.parse(params["url"])
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Logger.getInstance().log(e)
                        }
                        return true
                    }
                } else if (isCaptchaSupportUrl(url)) {
                    // This is for documentation and support url being opened in the captcha page
                    // like "https://www.google.com/intl/en/policies/privacy/"
                    Logger.getInstance().logInfo("Opening url=${url} in browser.")
                    // Matched exactly against CAPTCHA_URLS, which lists each URL with and without
                    // a trailing slash. Any query string or fragment prevents a match.
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Logger.getInstance().log(e)
                    }
                    return true
                } else
                    Logger.getInstance().logInfo("webview being redirected to url=${url}")

                // false lets the WebView load the URL itself.
                return false
            }
        }
    }

    /**
     * This method handles completing the CAPTCHA flow in different contexts that use this fragment.
     * It should be called once the CAPTCHA has successfully been resolved with a captcha token.
     *
     * @param captchaToken The token provided by the CAPTCHA vendor that the app received after
     *                     successfully completing the CAPTCHA flow.
     */
    private fun completeCaptcha(captchaToken: String) {
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.Captcha.withPrefix, InteractionStatus.SUCCESS
        )
        // STEP_UP_CAPTCHA, UNKNOWN and null all reach the else branch and restart sign in.
        when (captchaFlowType) {
            CaptchaFlowType.SIGN_IN_CAPTCHA, CaptchaFlowType.SIGN_UP_CAPTCHA -> {
                // Login and sign up both submit the same
                // data through the same async background task
                executeAsyncBackgroundTask(captchaToken)
            }

            CaptchaFlowType.API_CAPTCHA -> {
                // The API flow hands the token back through internal identity events instead of an
                // async task.
                authorizationClient.internalIdentityEvents.tryEmit(
                    InternalEvent.ReCaptcha.Completed(
                        captchaToken
                    )
                )
                authorizationClientActivityInteraction.activityShouldFinish(this)
            }

            else -> {
                authorizationClientActivityInteraction.signInAgain(
                    "Unable to resolve CaptchaFlowType",
                    true
                )
            }
        }
    }

    /**
     * Starts one of the async background task flows depending on the current CaptchaFlowType and
     * passes the captcha response to that task.
     *
     * @param captchaToken captcha response from CAPTCHA page to verify humanity
     */
    private fun executeAsyncBackgroundTask(captchaToken: String) {
        // The token is added to this fragment's own arguments bundle, which is then passed to the
        // task. newInstance always sets arguments.
        val data = requireArguments()
        data.putString(CAPTCHA_TOKEN_HEADER, captchaToken)

        if (captchaFlowType == CaptchaFlowType.SIGN_IN_CAPTCHA) {
            startSignInAsyncBackgroundTaskFragment(data, targetFragment)
        } else if (captchaFlowType == CaptchaFlowType.SIGN_UP_CAPTCHA) {
            startSignUpAsyncBackgroundTaskFragment(data, targetFragment)
        }

        // This fragment is popped after the task is started.
        FragmentExtensions.safePopParentBackStack(this)
    }

    /**
     * Returns true if the url is one of the documentation or support urls, which are to be
     * opened in the user's default browser
     */
    private fun isCaptchaSupportUrl(url: String): Boolean {
        return CAPTCHA_URLS.contains(url)
    }

    /**
     * Handles webresource loading error.
     *
     * @param nullUrlAcceptable is false in case a null url is enough to conclude that this error
     * is relevant to the main CAPTCHA page, true if url must match captchaUrl for an alert to be shown
     */
    private fun handleCaptchaFailure(resourceUrl: String?, errorCode: Int?, nullUrlAcceptable: Boolean) {
        // The failure is recorded even when no alert follows, such as for a subresource failure or
        // a missing context.
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.Captcha.withPrefix, InteractionStatus.FAILURE
        )
        // Without a context, getString and the alert cannot be used, so the method returns after
        // recording the failure.
        if (context == null) {
            Logger.getInstance().logWarn("Captcha Webview page loading error. CaptchaFragment getContext() is null, returning without showing alert.")
            return
        }
        // Trailing slashes are removed before the case-insensitive comparison with captchaUrl.
        // captchaUrl itself is not trimmed.
        val url = trimTrailingSlashes(resourceUrl)
        MetricsEventBroadcaster.broadcastEvent("captcha_failure", mutableMapOf(
            MetricsAttributeName.SCREEN_ID to "Captcha",
            MetricsAttributeName.ERROR_DOMAIN to MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
            MetricsAttributeName.ERROR_CODE to errorCode.toString(),
            MetricsAttributeName.ERROR_DESCRIPTION to getString(R.string.intuit_identity_webview_error_message_text),
            MetricsAttributeName.ERROR_FILE to ErrorUtil.getFileName(2),
            MetricsAttributeName.ERROR_LINE to ErrorUtil.getLineNumber(2),
            MetricsAttributeName.EVENT_CATEGORY to "error",
        ), offeringId)
        //So no alert is shown in case of resource not belonging to main CAPTCHA page
        if ((url != null && url.equals(captchaUrl,true)) or (null == url && !nullUrlAcceptable)) {
            // This branch runs only for the main page URL, or for a null URL when
            // nullUrlAcceptable is false. Setting the flag stops onPageFinished from showing the
            // failed page.
            noWebError = false
            viewBinding.captchaProgress.visibility = View.GONE
            viewBinding.webview.visibility = View.INVISIBLE

            // Dismissing the previous alert keeps only one alert with this tag on screen.
            existingAlert()?.dismiss()

            // The negative button cancels and the positive button retries. Both are handled in
            // onClick.
            val bundle = Bundle()
            bundle.putInt(
                "ARG_ALERT_DIALOG_TITLE_RES_ID",
                R.string.intuit_identity_webview_error_dialog_title_text
            )
            bundle.putInt(
                "ARG_ALERT_DIALOG_MESSAGE_RES_ID",
                R.string.intuit_identity_webview_error_message_text
            )
            bundle.putInt(
                "ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID",
                R.string.intuit_identity_webview_error_cancel_button_text
            )
            bundle.putInt(
                "ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID",
                R.string.intuit_identity_webview_error_retry_button_text
            )

            // The alert is shown with this fragment as its listener and under CAPTCHA_ALERT_TAG,
            // so onClick and existingAlert can find it.
            authorizationClientActivityInteraction.presentAlertDialog(
                bundle,
                this,
                CAPTCHA_ALERT_TAG
            )
        } else Logger.getInstance().logWarn("Captcha Webview page loading error. url=$url No alert shown for resources not belonging to main captcha page.")
    }

    /**
     * Returns an existing instance of an AlertDialogFragment used for dismissing/updating that alert
     * when it's already on the screen
     */
    private fun existingAlert(): DialogFragment? {
        return try {
            // parentFragmentManager throws IllegalStateException when this fragment is not
            // attached to a manager. That case is treated as no alert.
            parentFragmentManager.findFragmentByTag(CAPTCHA_ALERT_TAG) as DialogFragment?
        } catch (e: IllegalStateException) {
            Logger.getInstance().log(e)
            null
        }
    }

    /**
     * When a dialog button is clicked, for the retry button, this will cause the web view to be
     * reloaded, for the cancel button, this fragment will be popped from the parent back stack.
     *
     */
    override fun onClick(
        dialogFragment: AlertDialogFragment,
        dialogArguments: Bundle,
        whichButtonClicked: Int
    ) {
        try {
            // Only the alert under our tag is handled. Other dialogs and any other button are
            // ignored.
            if (parentFragmentManager.findFragmentByTag(CAPTCHA_ALERT_TAG) == dialogFragment) {
                when (whichButtonClicked) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Retry reloads the page and resets noWebError.
                        loadCaptchaPage()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        FragmentExtensions.safePopParentBackStack(this)
                    }
                }
            }
        } catch (e: IllegalStateException) {
            Logger.getInstance().log(e)
        }
    }

    /**
     * @return Map with keys being query param keys and values being query param values
     */
    private fun parseQueryParams(urlStr: String): Map<String, String> {
        val uri = Uri.parse(urlStr)
        // queryParameterNames holds unique names, and getQueryParameter returns the first value
        // for each, so repeated keys keep their first value.
        return uri.queryParameterNames.associateBy(
            { it },
            { uri.getQueryParameter(it) ?: "" })
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        MetricsEventBroadcaster.broadcastEvent("click", mapOf(
            MetricsAttributeName.SCREEN_ID to "Captcha",
            MetricsAttributeName.UI_ELEMENT_ID to "Cancel",
            MetricsAttributeName.EVENT_CATEGORY to "dom",
        ), offeringId)
        // Only the API flow emits Canceled and ends the interaction as INCOMPLETE, without
        // popping. Other flows pop this fragment.
        if (CaptchaFlowType.API_CAPTCHA == captchaFlowType) {
            identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                IntuitIdentityPerformanceInteractionType.Captcha.withPrefix, InteractionStatus.INCOMPLETE
            )
            authorizationClient.internalIdentityEvents.tryEmit(InternalEvent.ReCaptcha.Canceled)
        } else {
            FragmentExtensions.safePopParentBackStack(this)
        }
    }

    private fun trimTrailingSlashes(url: String?): String? {
        // For example, "a/b//" becomes "a/b", "//" becomes "", and null stays null.
        url?.let {
            for (i in url.indices.reversed()) {
                if (!url[i].equals('/', true)) {
                    return it.substring(0, i + 1)
                }
            }
            return ""
        }
        return null
    }

    companion object {

        /**
         * Name of the alert dialog shown once captcha loading fails, used for differentiating
         * between other alert dialogs if there are multiple.
         */
        const val CAPTCHA_ALERT_TAG = "CaptchaAlertDialog"

        const val ARG_USERNAME = "ARG_USERNAME"

        /** CAPTCHA query params */
        const val QUERY_PARAM_REDIRECT_URL = "redirect_url"
        const val QUERY_PARAM_OFFERING_ID = "offering_id"

        /** Bundle arg keys */
        const val ARG_CAPTCHA_TOKEN = "ARG_CAPTCHA_TOKEN"
        const val ARG_CAPTCHA_CALLING_CONTEXT = "ARG_CAPTCHA_CALLING_CONTEXT"
        const val ARG_CAPTCHA_FLOW_TYPE = "captcha_flow_type"

        /** Captcha response param keys */
        const val CAPTCHA_TOKEN_KEY = "captcha_token"
        const val CAPTCHA_TOKEN_HEADER = "intuit_captcha_response"

        /**
         * Creates a new CaptchaFragment instance with given config.
         *
         * @param config CaptchaConfiguration object with bundle.
         */
        @JvmStatic
        fun newInstance(config: CaptchaConfiguration): CaptchaFragment {
            val fragment = CaptchaFragment()
            // A missing flow type or a value of another type gives null, which completeCaptcha
            // routes to signInAgain.
            fragment.captchaFlowType = config.bundle.getSerializable(ARG_CAPTCHA_FLOW_TYPE) as? CaptchaFlowType
            // The same bundle becomes the arguments, and executeAsyncBackgroundTask later adds the
            // token to it.
            fragment.arguments = config.bundle
            return fragment
        }
    }

    /**
     * Identifer for which captcha flow is being used
     */
    enum class CaptchaFlowType {
        SIGN_IN_CAPTCHA,
        SIGN_UP_CAPTCHA,
        STEP_UP_CAPTCHA,
        API_CAPTCHA,
        UNKNOWN,
    }
}
