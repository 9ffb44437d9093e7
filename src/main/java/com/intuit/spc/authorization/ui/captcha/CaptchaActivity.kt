/*
 * Runs a captcha page inside a WebView and reports its outcome as an internal identity event.
 * createIntent packs the launch extras, which the activity reads back through delegates and
 * combines into captchaUrl; onCreate configures the WebView and loads that URL. The WebViewClient
 * inspects each navigation: a URL starting with redirectUrl is parsed for an error, a captcha
 * token or a url to open in a browser, and load errors are routed to handleCaptchaFailure.
 * Completion, failure and cancel each close the performance interaction and emit a matching event,
 * and state on the shared view model keeps the back button and page visibility consistent across
 * recreation.
 */
package com.intuit.spc.authorization.ui.captcha

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.intuit.identity.AppToken
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.getIdentityClient
import com.intuit.identity.internal.extensions.getEnglishString
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.booleanExtra
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.requireStringExtra
import com.intuit.iip.common.stringExtra
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.databinding.CaptchaWebviewBinding
import java.net.URLDecoder
import java.util.Locale

internal class CaptchaActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_KEY_OFFERING_ID = "offeringId"
        private const val EXTRA_KEY_CAPTCHA_BASE_URL = "captchaBaseUrl"
        private const val EXTRA_KEY_REDIRECT_URL = "redirectUrl"
        private const val EXTRA_KEY_SECURE_WINDOW = "secureWindow"

        /**
         * Exact-match list compared against non-redirect navigations; a hit is sent to an external
         * browser instead of loading in the WebView, and any other URL, even one differing by only
         * a trailing slash from an entry, loads in place.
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
         * The "AppToken" extra written here is the one identityClient reads on every access, so an
         * activity started without this builder fails as soon as the client is needed.
         */
        fun createIntent(
            context: Context,
            appToken: String,
            offeringId: String,
            captchaBaseUrl: String,
            redirectUrl: String,
            captchaCallingContext: String?,
            secureWindow: Boolean) =
            Intent(context, CaptchaActivity::class.java).apply {
                // Required so the activity can be started from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("AppToken", appToken)
                putExtra(EXTRA_KEY_OFFERING_ID, offeringId)
                putExtra(EXTRA_KEY_CAPTCHA_BASE_URL, captchaBaseUrl)
                putExtra(EXTRA_KEY_REDIRECT_URL, redirectUrl)
                putExtra("ARG_CAPTCHA_CALLING_CONTEXT", captchaCallingContext)
                putExtra(EXTRA_KEY_SECURE_WINDOW, secureWindow)
            }
    }

    /**
     * requireStringExtra is used for the three values captchaUrl is built from, while the calling
     * context may be absent and only affects the screen-loaded metric.
     */
    private val offeringId: String by requireStringExtra(EXTRA_KEY_OFFERING_ID)
    private val captchaBaseUrl: String by requireStringExtra(EXTRA_KEY_CAPTCHA_BASE_URL)
    private val redirectUrl: String by requireStringExtra(EXTRA_KEY_REDIRECT_URL)
    private val callingContext: String? by stringExtra("ARG_CAPTCHA_CALLING_CONTEXT")
    /**
     * Defaults to true, so the window is secured unless the caller explicitly passes false.
     */
    private val secureWindow: Boolean by booleanExtra(EXTRA_KEY_SECURE_WINDOW, true)

    /**
     * Evaluated once; Uri.Builder encodes each appended value and keeps any query already present
     * in the base, e.g. base?x=1 becomes base?x=1&redirect_url=…&offering_id=…&locale=…, and
     * handleCaptchaFailure compares failing URLs against this exact string.
     */
    private val captchaUrl: String by lazy {
        Uri.parse(captchaBaseUrl).buildUpon()
            .appendQueryParameter("redirect_url", redirectUrl)
            .appendQueryParameter("offering_id", offeringId)
            .appendQueryParameter("locale", Locale.getDefault().getFormattedLocale())
            .toString()
    }

    private val metricsContext: MetricsContext by lazy {
        MetricsContext("Captcha", offeringId)
    }

    private val loggerWeb = TaggedIdentityLogger("Identity/Captcha/Web")
    private val dialogWrapper = DialogWrapper(this)
    private val viewModel: CaptchaActivityViewModel by viewModels()

    /**
     * A getter rather than a stored value, so the client is looked up from the intent again each
     * time it is read.
     */
    private val identityClient: IdentityClient get() = getIdentityClient(AppToken(intent.getStringExtra("AppToken")
        ?: throw IntuitIdentityInternalException(message = "Missing AppToken extra")))

    private val authClient: AuthorizationClient get() = identityClient.authorizationClient

    /**
     * onCreate
     *
     * - initialize the WebView
     *
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any content is shown so the captcha screen is excluded from screenshots and
        // recents previews.
        if (secureWindow) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        val binding = CaptchaWebviewBinding.inflate(layoutInflater)

        // The client and settings must be in place before loadCaptchaPage starts the load,
        // otherwise the first navigation and errors would go unobserved.
        configureWebView(binding.webview, binding.captchaProgress)
        loadCaptchaPage(binding.webview, binding.captchaProgress)

        setContentView(binding.root)

        // savedInstanceState is null only on a fresh launch, so the screen-loaded metric is not
        // sent again when the activity is recreated after a rotation.
        if (savedInstanceState == null) {
            val data = callingContext?.let { mapOf(MetricsAttributeName.CAPTCHA_CONTEXT to it) } ?: emptyMap()
            metricsContext.broadcastScreenLoaded(data)
        }

        // hasCompleted lives in the view model and survives recreation; only while it is false
        // does a back press close the interaction as INCOMPLETE, emit Canceled and finish.
        onBackPressedDispatcher.addCallback(this) {
            if (!viewModel.hasCompleted) {
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
                    interactionName = IntuitIdentityPerformanceInteractionType.Captcha.withPrefix,
                    status = InteractionStatus.INCOMPLETE
                )
                metricsContext.broadcastTap("Cancel")
                authClient.internalIdentityEvents.tryEmit(InternalEvent.ReCaptcha.Canceled)
                finish()
            }
        }
    }

    /**
     * WebView Configuration
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView, progressView: View) {
        // JavaScript and DOM storage are enabled for the captcha widget to run.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                loggerWeb.d("onLoadResource: $url")
            }

            // Both onReceivedError overloads and onReceivedHttpError pass nullUrlIsFine = true, so
            // they raise the dialog only when the failing URL matches captchaUrl, not for
            // sub-resource errors.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                loggerWeb.e("onReceivedError: errorCode=${error.errorCode}, description=${error.description}, failingUrl=${request.url}")
                handleCaptchaFailure(request.url.toString(), error.errorCode, true, webView, progressView)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                loggerWeb.e("onReceivedError: errorCode=$errorCode, description=$description, failingUrl=$failingUrl")
                handleCaptchaFailure(failingUrl, errorCode, true, webView, progressView)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                val failingUrl = request.url.toString()
                loggerWeb.e("onReceivedHttpError: statusCode=${errorResponse.statusCode}, reason=${errorResponse.reasonPhrase}, requestUrl=$failingUrl")
                handleCaptchaFailure(failingUrl, errorResponse.statusCode, true, webView, progressView)
            }

            // Fires after errors too, so the progress indicator always hides, while the WebView is
            // revealed only if no main-page error cleared noWebError.
            override fun onPageFinished(view: WebView, url: String) {
                loggerWeb.d("onPageFinished: $url")
                progressView.visibility = View.GONE
                // Keeps the WebView hidden after a page loading error
                if (viewModel.noWebError) {
                    webView.visibility = View.VISIBLE
                }
            }

            // Returning true consumes the navigation; returning false lets the WebView load the
            // URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val redirectUrlCandidate = request.url.toString()
                // An empty URL is the one case passing nullUrlIsFine = false, but since the string
                // is empty rather than null, the dialog appears only if the trimmed empty string
                // equals captchaUrl.
                if (redirectUrlCandidate.isEmpty()) {
                    loggerWeb.e("shouldOverrideUrlLoading: redirect URL is empty")
                    handleCaptchaFailure(null, null, false, webView, progressView)
                    return true
                }

                val lowerCaseUrl = redirectUrlCandidate.lowercase(Locale.ROOT)
                // The candidate and redirectUrl are both lowercased before this prefix match. Any
                // path or query after the prefix still counts as a
                // redirect.
                if (lowerCaseUrl.startsWith(redirectUrl.lowercase(Locale.ROOT))) {
                    val params = parseQueryParams(redirectUrlCandidate)
                    // Branch order matters: a redirect carrying both error and captcha_token is
                    // treated as a failure, and a present but empty captcha_token falls through to
                    // the url check and then to a normal load.
                    when {
                        params.containsKey("error") -> {
                            loggerWeb.e("Captcha return, error=${params["error"]}")
                            handleCaptchaFailure(redirectUrlCandidate, null, true, webView, progressView)
                        }
                        params.containsKey("captcha_token") && with(CommonUtil) { params["captcha_token"].notNullOrEmpty() } -> {
                            // The non-null assertion holds because the previous condition proved
                            // the value non-empty.
                            val captchaToken = params["captcha_token"]!!
                            loggerWeb.d("Captcha return, token received")
                            metricsContext.broadcastApiEvent(MetricsEventName.CAPTCHA_SUCCESS)
                            completeCaptcha(captchaToken)
                        }
                        // The widget can ask for a link to open outside the WebView; if no app can
                        // handle it, the failure is only logged and the captcha stays open.
                        params.containsKey("url") -> {
                            loggerWeb.d("Opening url=${params["url"]} in browser as instructed by the web widget")
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(params["url"]))
                            try {
                                startActivity(browserIntent)
                            } catch (e: ActivityNotFoundException) {
                                loggerWeb.e("Failed to launch browser", e)
                            }
                        }
                        else -> return false
                    }
                    // Reached by the error, token and url branches, so none of those redirects is
                    // loaded in the WebView.
                    return true
                } else {
                    if (CAPTCHA_URLS.contains(redirectUrlCandidate)) {
                        // loading external link in browser.
                        loggerWeb.d("Opening url=$redirectUrlCandidate in browser.")
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrlCandidate)))
                        } catch (e: ActivityNotFoundException) {
                            loggerWeb.e("Failed to launch browser", e)
                        }
                        return true
                    } else {
                        // Navigations that neither match the redirect prefix nor the external list
                        // continue inside the WebView.
                        loggerWeb.d("WebView being redirected to url=$redirectUrlCandidate")
                        return false
                    }
                }
            }
        }
    }

    /**
     * parseQueryParams
     *
     * - parses the query parameters of the url
     *
     * @param urlStr String
     */
    @Suppress("DEPRECATION")
    private fun parseQueryParams(urlStr: String): Map<String, String> {
        val uri = Uri.parse(urlStr)
        // A parameter given twice yields only its first value, and a name with no value maps to an
        // empty string.
        return uri.queryParameterNames.associateWith {
            // getQueryParameter already decodes the value, including "+" as a space.
            uri.getQueryParameter(it).orEmpty()
        }
    }

    /**
     * completeCaptcha
     *
     * @param captchaToken String
     */
    private fun completeCaptcha(captchaToken: String) {
        // Completion order: close the interaction, set hasCompleted so the back handler stops
        // cancelling, emit the token, then finish.
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            interactionName = IntuitIdentityPerformanceInteractionType.Captcha.withPrefix,
            status = InteractionStatus.SUCCESS
        )

        viewModel.hasCompleted = true
        // tryEmit does not suspend; its Boolean result is ignored here.
        authClient.internalIdentityEvents.tryEmit(InternalEvent.ReCaptcha.Completed(captchaToken))
        finish()
    }

    /**
     * handleCaptchaFailure
     *
     * @param redirectUrlCandidate String?
     * @param errorCode Int?
     * @param nullUrlIsFine Boolean
     */
    private fun handleCaptchaFailure(redirectUrlCandidate: String?, errorCode: Int?, nullUrlIsFine : Boolean, webView: WebView, progressView: View) {
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(
            interactionName = IntuitIdentityPerformanceInteractionType.Captcha.withPrefix,
            status = InteractionStatus.FAILURE
        )

        // Strips trailing slashes for the captchaUrl comparison, e.g. "abc//" gives "abc" and a
        // string of only slashes gives "", while a null candidate stays null.
        val baseUrl = redirectUrlCandidate?.let { url ->
            url.indexOfLast { it != '/' }.let { index -> if (index == -1) "" else url.substring(0, index + 1) }
        }

        // errorCode.toString() yields the text "null" when no code was supplied, as in the
        // redirect-error and empty-URL cases.
        metricsContext.broadcastError(
            eventName = MetricsEventName.CAPTCHA_FAILURE,
            errorDomain = MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`),
            errorCode = errorCode.toString(),
            errorDescription = getEnglishString(R.string.intuit_identity_webview_error_message_text),
        )

        // Only errors of the main captcha page, or a missing url where none is acceptable, show an alert
        if (baseUrl.equals(captchaUrl, ignoreCase = true) || baseUrl == null && !nullUrlIsFine)  {
            // Keeps the WebView hidden when onPageFinished fires
            viewModel.noWebError = false
            // Hiding the WebView and clearing noWebError together ensures the later onPageFinished
            // leaves the broken page invisible behind the dialog.
            progressView.visibility = View.GONE
            webView.visibility = View.INVISIBLE

            // Cancel finishes without emitting an event, while Retry reloads through
            // loadCaptchaPage, which resets visibility, noWebError and the timed interaction.
            val builder = dialogWrapper.getDialogBuilder(
                getString(R.string.intuit_identity_webview_error_dialog_title_text),
                getString(R.string.intuit_identity_webview_error_message_text)
            ).setPositiveButton(R.string.intuit_identity_webview_error_cancel_button_text) { dialog, _ ->
                finish()
            }.setNegativeButton(R.string.intuit_identity_webview_error_retry_button_text) { dialog, _ ->
                loadCaptchaPage(webView, progressView)
            }.create()
            builder.show()
        } else {
            // Non-matching failures are only logged and the page stays as it is.
            loggerWeb.w("Captcha WebCiew page loading error. url=$baseUrl No alert shown for resources not belonging to main captcha page.")
        }
    }

    /**
     * Used for the first load and for each retry; each call starts a new timed interaction that
     * completion, failure or cancel later closes.
     */
    private fun loadCaptchaPage(webView: WebView, progressView: View) {
        // The WebView stays hidden behind the progress indicator until onPageFinished confirms no
        // main-page error occurred.
        webView.visibility = View.INVISIBLE
        progressView.visibility = View.VISIBLE
        // Reset before loading so an error from an earlier attempt does not keep a successful
        // retry hidden.
        viewModel.noWebError = true
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.Captcha.withPrefix)
        webView.loadUrl(captchaUrl)
    }
}
