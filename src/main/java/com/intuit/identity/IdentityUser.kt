/*
 * Represents one signed-in user and passes each account, token, realm, step-up, authorization and
 * web-session operation on to the users controller, the identity client's authZ controller or the
 * hydration feature. Most public methods log their arguments and then delegate. Their internal
 * counterparts delegate without logging. The authorization header value comes from the users
 * controller on every call. The interceptor attaches it to each outgoing request, and the lazily
 * built OkHttp client wraps that interceptor, so the client sends the current token on every
 * request. Sign-out and public hydration start a timed performance interaction first, when one is
 * configured.
 */
package com.intuit.identity

import com.intuit.IdentityDependencies
import com.intuit.authz.Authorization
import com.intuit.authz.AuthorizationDecision
import com.intuit.authz.AuthorizationDecisionResult
import com.intuit.authz.StepUpAuthorizationPolicy
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.feature.hydration.HydrationFeature
import com.intuit.identity.http.interceptors.authorization.AuthorizationInterceptor
import com.intuit.networking.IntuitNetworkClient
import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkResponse
import com.intuit.networking.okhttp.IntuitNetworkOkHttpInterceptor

import kotlinx.coroutines.flow.StateFlow

import okhttp3.OkHttpClient

/**
 * The constructor is internal, so only this module can create users. A null okHttpClientBuilder
 * makes okHttpClient start from a fresh default builder.
 */
class IdentityUser internal constructor(
    val userIdPseudonym: String,
    val username: String,
    private val identityDependencies: IdentityDependencies,
    private val hydrationFeature: HydrationFeature,
    val authorizationState: IdentityAuthorizationState,
    private val okHttpClientBuilder: OkHttpClient.Builder? = null
) : HydratedWebSessionProvider {
    /**
     * Re-read from identityDependencies on every access rather than stored, so each call uses
     * whatever client the dependencies hold at that moment.
     */
    internal val identityClient: IdentityClient
        get() = identityDependencies.identityClient

    /**
     * Instance of [OkHttpClient] that is an integration of the [IntuitNetworkOkHttpInterceptor] with
     * this [IdentityUser].
     */
    val okHttpClient: OkHttpClient by lazy {
        (okHttpClientBuilder ?: OkHttpClient.Builder())
            .addInterceptor(
                IntuitNetworkOkHttpInterceptor(
                    object : IntuitNetworkClient {
                        // This refers to authorizationInterceptor, which is declared after this
                        // property. The lazy initialiser runs only on first access, after
                        // construction has assigned the interceptor.
                        override val interceptors: List<NetworkInterceptor> = listOf(authorizationInterceptor)
                    }
                )
            )
            .build()
    }

    /**
     * An instance of the [NetworkInterceptor] that will only modify the "Authorization" header with
     * the current [IdentityUser] access tokens
     */
    val authorizationInterceptor: NetworkInterceptor =
        object : NetworkInterceptor {
            // Runs for every request and asks the users controller for the header value each time.
            // A token that changed between requests is therefore picked up without rebuilding the
            // client.
            override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
                val request =
                    chain.request.buildUpon()
                        .appendHeader("Authorization", getAuthorizationHeaderValue())
                        .build()
                // `also` returns the response unchanged to the caller. The failure handler only
                // inspects it and passes it to the identity client after the request completes.
                return chain.proceed(request).also { networkResponse ->
                    // Handle authorization failures reported in the response
                    AuthorizationInterceptor.handleAuthorizationFailureResponse(networkResponse, identityClient)
                }
            }
        }

    suspend fun signOut(reason: SignOutReason) {
        // The safe call skips timing when no performance interaction is configured. Timing starts
        // before logging and the controller call, so it covers the whole sign-out.
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.SignOut.withPrefix
        )
        Logger.getInstance().logMethod("reason", reason)
        identityDependencies.usersController.signOut(reason)
    }

    suspend fun update(
        firstName: String,
        lastName: String
    ) {
        Logger.getInstance().logMethod("firstName", firstName, "lastName", lastName)
        identityDependencies.usersController.updateFirstAndLastName(firstName, lastName)
    }

    /**
     * Returns the same string that getAuthorizationHeaders places under the "Authorization" key.
     */
    @Deprecated("Use getAuthorizationHeaders instead")
    suspend fun getAuthorizationHeader(): String {
        Logger.getInstance().logMethod()
        return getAuthorizationHeaderValue()
    }

    /**
     * The map always holds exactly one entry, keyed "Authorization".
     */
    suspend fun getAuthorizationHeaders(): Map<String, String> {
        Logger.getInstance().logMethod()
        return mapOf("Authorization" to getAuthorizationHeaderValue())
    }

    /**
     * Has no logging call, unlike the public getters. The interceptor calls this on every request.
     */
    internal suspend fun getAuthorizationHeaderValue(): String {
        return identityDependencies.usersController.getAuthorizationHeader()
    }

    suspend fun getWebSessionHydrationUrl(
        targetUrl: String,
        realmId: String? = null
    ): String {
        Logger.getInstance().logMethod("targetUrl", targetUrl, "realmId", realmId)
        // The baggage argument is null whenever the secure data holds no session state. Otherwise
        // it is built from that state.
        return hydrationFeature.getWebSessionHydrationUrl(
            targetUrl = targetUrl,
            realmId = realmId,
            intuitBaggage = identityClient.authorizationClient.secureDataInternal.sessionState?.let { createIntuitInitiationContextBaggage(it) }
        )
    }

    /**
     * Overrides HydratedWebSessionProvider with a non-null realmId. Only this entry point starts
     * the hydration timing.
     */
    override suspend fun hydrateWebSession(
        targetUrl: String,
        realmId: String
    ) {
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(
            IntuitIdentityPerformanceInteractionType.AccountManagerHydration.withPrefix
        )
        Logger.getInstance().logMethod("targetUrl", targetUrl, "realmId", realmId)
        hydrateWebSessionInternal(targetUrl, realmId)
    }

    /**
     * Accepts a null realmId, unlike the public override, and neither logs nor times. It builds
     * the baggage in the same way as getWebSessionHydrationUrl.
     */
    internal suspend fun hydrateWebSessionInternal(
        targetUrl: String,
        realmId: String?
    ) {
        hydrationFeature.hydrateWebSession(
            targetUrl = targetUrl,
            realmId = realmId,
            intuitBaggage = identityClient.authorizationClient.secureDataInternal.sessionState?.let { createIntuitInitiationContextBaggage(it) }
        )
    }

    suspend fun startUserInteraction(
        identityProvider: IdentityProvider,
        intentFeatureName: IntentFeatureName
    ) {
        Logger.getInstance().logMethod("identityProvider", identityProvider, "intentFeatureName", intentFeatureName)
        identityDependencies.usersController.updateSessionStateToNormalIfRequired(identityProvider, intentFeatureName)
    }

    suspend fun bindToRealm(
        realmId: String,
        userContextRealmId: String
    ) {
        Logger.getInstance().logMethod("realmId", realmId, "userContextRealmId", userContextRealmId)
        identityDependencies.usersController.bindToRealm(realmId, userContextRealmId)
    }

    /**
     * Same as the two-argument overload, but it passes null as the user-context realm.
     */
    suspend fun bindToRealm(realmId: String) {
        Logger.getInstance().logMethod("realmId", realmId)
        identityDependencies.usersController.bindToRealm(realmId, null)
    }

    suspend fun unbindFromRealm() {
        Logger.getInstance().logMethod()
        identityDependencies.usersController.unbindFromRealm()
    }

    suspend fun isStepUpRequired(stepUpConfiguration: StepUpConfiguration): Boolean {
        Logger.getInstance().logMethod("stepUpConfiguration", stepUpConfiguration)
        // The identity client updates its configuration, if needed, before the controller decides
        // whether step-up applies.
        identityClient.updateConfigurationIfNeeded()
        return identityDependencies.usersController.isStepUpRequired(stepUpConfiguration)
    }

    suspend fun presentStepUp(stepUpConfiguration: StepUpConfiguration): Boolean {
        Logger.getInstance().logMethod("stepUpConfiguration", stepUpConfiguration)
        // As in isStepUpRequired, the configuration is updated before the step-up is presented.
        // The controller's Boolean is returned as is.
        identityClient.updateConfigurationIfNeeded()
        return identityDependencies.usersController.presentStepUp(stepUpConfiguration)
    }

    suspend fun isAuthorized(
        resourceId: String,
        action: Authorization.Action,
        waitForRefreshIfNeeded: Boolean = true
    ): AuthorizationDecision {
        Logger.getInstance().logMethod(
            "resourceId", resourceId,
            "action", action,
            "waitForRefreshIfNeeded", waitForRefreshIfNeeded
        )
        // The default for waitForRefreshIfNeeded is true in both this method and the internal
        // variant. Callers of either get the same behaviour when they omit it.
        return isAuthorizedInternal(resourceId, action, waitForRefreshIfNeeded)
    }

    internal suspend fun isAuthorizedInternal(
        resourceId: String,
        action: Authorization.Action,
        waitForRefreshIfNeeded: Boolean = true
    ): AuthorizationDecision {
        return identityClient.authZController.isAuthorized(
            resourceId = resourceId,
            action = action,
            waitForRefreshIfNeeded = waitForRefreshIfNeeded
        )
    }

    /**
     * Internal and unlogged. It passes the whole policy list to the users controller and returns
     * its Boolean unchanged.
     */
    internal suspend fun authorize(policies: List<StepUpAuthorizationPolicy>): Boolean {
        return identityDependencies.usersController.authorize(policies)
    }

    suspend fun getAuthorizationDecision(
        resourceId: String,
        action: Authorization.Action
    ): StateFlow<AuthorizationDecisionResult> {
        Logger.getInstance().logMethod("resourceId", resourceId, "action", action)
        // The result is a StateFlow rather than a single decision. Callers can keep collecting it,
        // and refreshDecisions asks the same authZ controller to refresh.
        return identityClient.authZController.getAuthorizationDecision(resourceId, action)
    }

    suspend fun refreshDecisions() {
        Logger.getInstance().logMethod()
        identityClient.authZController.refreshDecisions()
    }
}
