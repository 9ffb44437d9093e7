/*
 * Runs a sign-in collision screen that takes one of two paths, chosen by the config type. In the
 * native path, continueButton calls signInWithConsent with the option id and publishes the result
 * or the error through state flows. In the web path, init builds a web sign-in request, keeps its
 * redirect scheme, may set test cookies, and stores the final URL in urlToLoad. continueButton
 * then emits that URL on loadWebView, and handleUri finishes sign-in when a redirect with the
 * saved scheme comes back. Each user action is also reported to metrics.
 */
package com.intuit.identity.internal.signinup.creditkarma

import android.net.Uri
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.IdentityProvider
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithConsentRequest
import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.handshake.internal.http.requests.collectConsent
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class CreditKarmaCollisionViewModel(
    private val identityClient: IdentityClient,
    private val config: CreditKarmaCollisionFragment.Config,
    private val logger: IdentityLogger = TaggedIdentityLogger("Identity/CreditKarmaCollision"),
    private val metrics: IdentityProviderCollisionMetrics =
        BroadcastCreditKarmaCollisionMetrics(
            metricsEventBroadcaster =
                MetricEventBroadcaster(
                    assetAlias = identityClient.configuration.assetAlias,
                ),
            collisionFlow =
                when (config) {
                    is CreditKarmaCollisionFragment.Config.NativeExperience -> {
                        BroadcastCreditKarmaCollisionMetrics.CollisionFlow.BrandingConsent
                    }

                    is CreditKarmaCollisionFragment.Config.WebExperience -> {
                        if (config.hasAlreadyConsented) {
                            BroadcastCreditKarmaCollisionMetrics.CollisionFlow.SsoWithoutBrandingConsent
                        } else {
                            BroadcastCreditKarmaCollisionMetrics.CollisionFlow.SsoWithBrandingConsent
                        }
                    }
                },
            initiatingMetricsContext = config.initiatingMetricsContext,
        ),
) : ViewModel() {
    // Stays null until the init coroutine receives the request, so handleUri returns false for
    // every uri before then.
    private var redirectUrlScheme: String? = null

    // Stays null for the native config; for the web config it is empty until init finishes, so an
    // early continue tap only logs an error.
    internal val urlToLoad = MutableStateFlow<String?>(null)
    val cookieManager: CookieManager by lazy { CookieManager.getInstance() }

    init {
        // Runs once per view model instance, not once per fragment view creation.
        metrics.screenLoaded()
        if (config is CreditKarmaCollisionFragment.Config.WebExperience) {
            viewModelScope.launch {
                val request =
                    identityClient.createWebSignInRequest(
                        identityProvider = IdentityProvider.CreditKarma,
                    )
                // Assigned before urlToLoad is set, so the redirect scheme is already known by the
                // time the page can be loaded.
                redirectUrlScheme = request.redirectUrlScheme
                // Cookies are written before the URL is published so the first page load already
                // carries them.
                setExtraCookies()
                urlToLoad.value =
                    Uri.parse(request.url)
                        .buildUpon()
                        .appendQueryParameter("hide_banner", "true")
                        .appendQueryParameters((config as CreditKarmaCollisionFragment.Config.WebExperience).initiateSsoQueryParams)
                        .build()
                        .toString()
            }
        }
    }

    private val _signInWithConsentResult = MutableStateFlow<SignInWithConsentRequest.Result?>(null)
    val signInWithConsentResult = _signInWithConsentResult.asStateFlow()

    private val _signInWithConsentError = MutableStateFlow<Exception?>(null)
    val signInWithConsentError = _signInWithConsentError.asStateFlow()

    // These shared flows have no replay or buffer, so an emit made while nothing is collecting is
    // dropped, not queued.
    private val _loadWebView = MutableSharedFlow<String>()
    val loadWebView = _loadWebView.asSharedFlow()

    private val _loadWebViewError = MutableSharedFlow<Unit>()
    val loadWebViewError = _loadWebViewError.asSharedFlow()

    private val _signInViaWebSuccess = MutableSharedFlow<Unit>()
    val signInViaWebSuccess = _signInViaWebSuccess.asSharedFlow()

    fun continueButton() {
        metrics.continueButton()

        when (config) {
            is CreditKarmaCollisionFragment.Config.NativeExperience -> {
                viewModelScope.launch {
                    try {
                        val result =
                            identityClient.authenticationController.signInWithConsent(
                                optionId = config.optionId,
                            )
                        // Being a StateFlow, a result equal to the current value is not delivered
                        // to collectors again.
                        _signInWithConsentResult.emit(result)
                    } catch (e: Exception) {
                        logger.e("Failed signInWithConsent", e)
                        _signInWithConsentError.emit(e)
                    }
                }
            }

            is CreditKarmaCollisionFragment.Config.WebExperience -> {
                // Counted as an attempt even when the URL is missing and nothing is emitted.
                metrics.ssoAttempt()

                val webViewData = urlToLoad.value
                if (!webViewData.isNullOrEmpty()) {
                    viewModelScope.launch {
                        _loadWebView.emit(webViewData)
                    }
                } else {
                    logger.e("WebViewData is null or empty")
                }
            }
        }
    }

    fun cancel() = metrics.cancel()

    fun useDifferent(isPhone: Boolean) = metrics.useDifferentIdentifier(isPhone)

    fun continueWithoutIdentityProvider() = metrics.continueWithoutIdentityProvider()

    // Returning true only means the scheme matched and the redirect was taken; sign-in finishes
    // later in the coroutine, and failures go only to metrics with no flow emission.
    fun handleUri(uri: Uri) =
        if (redirectUrlScheme != null && uri.scheme == redirectUrlScheme) {
            viewModelScope.launch {
                try {
                    identityClient.signInWithWebResponse(
                        uri.toString(),
                        IdentityProvider.CreditKarma,
                    )
                    // Consent is recorded only after the web response sign-in returns without
                    // throwing; if this call throws, sign-in has already happened but ssoSucceeded
                    // is not recorded.
                    identityClient.authorizationClient.httpClientInternal.collectConsent(
                        consentType = ConsentType.INTUIT_BRANDING,
                        iso2CountryCode = Locale.getDefault().country,
                        hasAgreedToConsent = true,
                        isBraidedCollisionAnalytics = false,
                    )
                    metrics.ssoSucceeded()
                    _signInViaWebSuccess.emit(Unit)
                } catch (e: Exception) {
                    metrics.ssoError(e)
                }
            }
            true
        } else
            false

    fun handleWebViewError(url: String) {
        logger.e("Failed to load page! - requestUrl=$url")
        viewModelScope.launch {
            // The comparison ignores case; load errors for any other URL, such as redirects or
            // subresources, are only logged.
            if (url.equals(urlToLoad.value, ignoreCase = true)) {
                _loadWebViewError.emit(Unit)
            }
        }
    }

    /**
     * Sets Credit Karma test-environment cookies when running against the end-to-end environments.
     */
    private fun setExtraCookies() {
        // Only these two environments receive the cookies; every other environment leaves the
        // cookie store untouched.
        if (listOf(IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax).contains(identityClient.configuration.environment)) {
            cookieManager.setCookie("https://creditkarma.com", "ck-env=testenv; Domain=.creditkarma.com; Path=/")
            cookieManager.setCookie("https://creditkarma.com", "ck_env=test; Domain=.creditkarma.com; Path=")
        }
    }

    // An empty map leaves the builder unchanged; apply returns the same builder so calls can keep
    // chaining.
    private fun Uri.Builder.appendQueryParameters(queryParams: Map<String, String>): Uri.Builder =
        apply {
            for ((key, value) in queryParams) {
                appendQueryParameter(key, value)
            }
        }
}
