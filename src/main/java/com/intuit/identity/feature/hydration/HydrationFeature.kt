/*
 * Gives a WebView an authenticated web session in one of two ways: as a hydration URL with the
 * session in query parameters, or as cookies written into the cookie store for the target's
 * origin. Both public paths run inside measureExecution. It records an attempt, then a success or
 * a failure with duration, a background flag and the risk profiler's last-profile result. The
 * cookie path also completes a performance interaction. All network work goes through one lazily
 * built HydrationServiceV3, and the device's unique identifier is attached to both kinds of
 * result.
 */
package com.intuit.identity.feature.hydration

import com.intuit.identity.AssetAlias
import com.intuit.identity.HydratedWebSessionProvider
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteraction
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.hydration.http.graphql.HydrationServiceV3
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.platform.NetworkState
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.identity.telemetry.performance.Stopwatch
import com.intuit.identity.telemetry.performance.measureExecution
import com.intuit.identity.util.cookie.CookieManager
import com.intuit.identity.util.url.AndroidUrlParser
import com.intuit.identity.util.url.UrlParser
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler

/**
 * The metrics default uses metricEventBroadcaster and networkState, so it must stay after those
 * parameters; a default value can only refer to parameters declared before it.
 */
class HydrationFeature(
    private val graphQLService: GraphQLService,
    private val uniqueIdentifier: UniqueIdentifier,
    private val assetAlias: AssetAlias,
    private val stopwatch: Stopwatch,
    private val metricEventBroadcaster: MetricEventBroadcaster,
    private val networkState: NetworkState,
    private val riskProfiler: RiskProfiler,
    private val urlParser: UrlParser = AndroidUrlParser,
    private val cookieManager: CookieManager,
    private val identityPerformanceInteraction: IntuitIdentityPerformanceInteraction?,
    private val metrics: HydrationMetrics = BroadcastHydrationMetrics(
        metricsEventBroadcaster = metricEventBroadcaster,
        networkState = networkState,
    ),
) : HydratedWebSessionProvider {

    /**
     * Built on first use and then reused by the URL, cookie and foreground calls, so every call
     * shares one graphQLService, urlParser and assetAlias.
     */
    private val hydrationServiceV3 by lazy {
        HydrationServiceV3(
            graphqlService = graphQLService,
            urlParser = urlParser,
            assetAlias = assetAlias,
        )
    }

    /*
     * Gets a URL with hydration embedded as query parameters to be used with a WebView
     *
     * @param targetUrl url to hydrate into (and load into a webview)
     * @param realmId possible realm if in cases where one is already known
     */
    suspend fun getWebSessionHydrationUrl(targetUrl: String, realmId: String? = null, intuitBaggage: IntuitBaggage? = null): String {
        // All three callbacks use the HydrationUrl type, which keeps these metrics apart from the
        // cookie path. The risk profiler flag is read when a callback runs, not when the call
        // starts, and is passed as the string "true" or "false".
        return measureExecution(stopwatch,
            operation = {
                metrics.attempted(HydrationMetrics.HydrationType.HydrationUrl)
            },
            execution = { getWebSessionHydrationUrlCore(targetUrl, realmId, intuitBaggage) },
            success = { stopwatchData -> metrics.succeeded(HydrationMetrics.HydrationType.HydrationUrl, stopwatchData.duration, stopwatchData.appEnteredBackgroundDuringExecution, riskProfiler.isLastProfileSuccessful.toString()) },
            failure = { exception, stopwatchData -> metrics.failed(HydrationMetrics.HydrationType.HydrationUrl, stopwatchData.duration, stopwatchData.appEnteredBackgroundDuringExecution, riskProfiler.isLastProfileSuccessful.toString(), exception) }
        )
    }

    /**
     * Nothing here reports metrics; the caller records them around this call.
     */
    private suspend fun getWebSessionHydrationUrlCore(targetUrl: String, realmId: String? = null, intuitBaggage: IntuitBaggage?): String {
        val hydrationUrl = hydrationServiceV3.createHydrationUrl(targetUrl, realmId, intuitBaggage)
        return urlParser
            .parse(hydrationUrl)
            .buildUpon()
            .appendQueryParameter("ivid", uniqueIdentifier.get())
            .build()
            .toString()
    }

    /*
     * Hydrates WebSession into the cookie jar
     *
     * @param targetUrl url to create hydration query param for
     * @param realmId possible realm if in cases where one is already known
     */
    override suspend fun hydrateWebSession(targetUrl: String, realmId: String) = hydrateWebSession(targetUrl, realmId, null)

    /**
     * The interface override sends null baggage here. This overload also accepts a null realmId
     * for internal callers that have no realm.
     */
    internal suspend fun hydrateWebSession(targetUrl: String, realmId: String?, intuitBaggage: IntuitBaggage?) {
        // On success and on failure, the performance interaction is completed with the matching
        // status. If no interaction was injected, only metrics are recorded.
        return measureExecution(stopwatch,
            operation = {
                metrics.attempted(HydrationMetrics.HydrationType.HydrateWebSession)
            },
            execution = { hydrateWebSessionCore(targetUrl, realmId, intuitBaggage) },
            success = { stopwatchData ->
                metrics.succeeded(HydrationMetrics.HydrationType.HydrateWebSession, stopwatchData.duration, stopwatchData.appEnteredBackgroundDuringExecution, riskProfiler.isLastProfileSuccessful.toString())
                identityPerformanceInteraction?.completeCustomerInteraction(
                    interactionName = IntuitIdentityPerformanceInteractionType.AccountManagerHydration.withPrefix,
                    status = InteractionStatus.SUCCESS
                )
            },
            failure = { exception, stopwatchData ->
                metrics.failed(HydrationMetrics.HydrationType.HydrateWebSession, stopwatchData.duration, stopwatchData.appEnteredBackgroundDuringExecution, riskProfiler.isLastProfileSuccessful.toString(), exception)
                identityPerformanceInteraction?.completeCustomerInteraction(
                    interactionName = IntuitIdentityPerformanceInteractionType.AccountManagerHydration.withPrefix,
                    status = InteractionStatus.FAILURE
                )
            }
        )
    }

    // Fetches the hydration cookies and stores them for the target URL's origin
    private suspend fun hydrateWebSessionCore(targetUrl: String, realmId: String?, intuitBaggage: IntuitBaggage? = null) {
        // Unlike the URL path, the identifier goes to the service with the request instead of
        // being appended to the result.
        val uniqueId = uniqueIdentifier.get()
        val setCookiesString = hydrationServiceV3.createHydrationCookies(targetUrl, realmId, uniqueId, intuitBaggage)
        val parsedUrl = urlParser.parse(targetUrl)
        val domain = "${parsedUrl.scheme}://${parsedUrl.host}"
        cookieManager.setCookies(domain, setCookiesString)
    }

    /**
     * This call is not wrapped in measureExecution, so it records no attempt, success or failure
     * metrics, and its result comes straight from the service.
     */
    suspend fun foregroundIdentitySession(intuitBaggage: IntuitBaggage?) = hydrationServiceV3.foregroundIdentitySession(intuitBaggage)

    companion object
}
