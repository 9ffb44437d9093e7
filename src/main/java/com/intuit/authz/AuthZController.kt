package com.intuit.authz

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.intuit.authz.Authorization.Action
import com.intuit.authz.cache.AndroidDecisionsCacheStorage
import com.intuit.authz.cache.DecisionsCache
import com.intuit.authz.http.AuthZService.ActionId
import com.intuit.authz.http.AuthZService.AtomicResource
import com.intuit.authz.http.AuthZService.DecisionsResponse
import com.intuit.authz.http.AuthZService.ResourceId
import com.intuit.authz.http.AuthZService.RetrieveDecisionsRequest
import com.intuit.identity.AuthorizationConfiguration
import com.intuit.identity.DecisionRefreshDuration
import com.intuit.identity.DecisionValidityDuration
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.IntuitIdentityUserSignedOutException
import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.networking.remediation.RemediationCanceledException
import com.intuit.networking.remediation.RemediationController
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * Exposes the public API to the Authorization Service
 *
 */
class AuthZController(
    private val identityClient: IdentityClient,
    private val remediationController: RemediationController,
    private val cache: DecisionsCache = DecisionsCache(AndroidDecisionsCacheStorage(identityClient.context)),
    private val logger: IdentityLogger = TaggedIdentityLogger("Identity/AuthZ"),
) : CoroutineScope {
    /**
     * Launched retrievals run on the IO dispatcher. The context holds no Job, so there is no
     * shared parent to cancel them.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    private var resources: MutableList<AtomicResource> = CopyOnWriteArrayList()
    private var decisionValidityDuration: DecisionValidityDuration = DecisionValidityDuration.OneDay
    private val decisionRefreshDuration: DecisionRefreshDuration = DecisionRefreshDuration.ThirtyMinutes
    /**
     * Keys are "<resourceId>-<action>-<cacheKey>", so entries stored for another user or realm
     * never match the current one.
     */
    private var authZDecisions: MutableMap<String, DecisionInfo> = ConcurrentHashMap()

    /**
     * Decision creation times are written to the file in this date format and parsed back with it
     * when decisions are loaded.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapterFactory(actionRuntimeTypeAdapterFactory)
        .registerTypeAdapterFactory(decisionRuntimeTypeAdapterFactory)
        .setDateFormat(DateFormat.MEDIUM, DateFormat.MEDIUM)
        .create()

    /**
     * Held only during batch retrieval of configured pairs; single-pair retrievals do not take it.
     */
    private val retrieveMutex = Mutex()
    private val metricsContext = MetricsContext(
        screenId = "AuthZ",
        offeringId = identityClient.configuration.assetAlias.value
    )

    // Identifies the signed-in user and realm that a decision belongs to
    private val cacheKey: String
        get() = "${UserIdPseudonym.getInternalUserIdPseudonym(identityClient.authorizationClient)}-${identityClient.authorizationClient.secureDataInternal.realmId}-${identityClient.authorizationClient.secureDataInternal.userContextRealmId}"

    fun configure(
        resources: List<Authorization.Resource>,
        authorizationConfiguration: AuthorizationConfiguration = AuthorizationConfiguration()
    ) {
        logger.i("Configuring AuthZ resources: $resources")

        // Replaces the previous configuration. Each resource expands to one pair per action, so a
        // resource with Read and Write gives two pairs.
        this.resources = CopyOnWriteArrayList(expandResources(resources))
        this.decisionValidityDuration = authorizationConfiguration.decisionValidityDuration
    }

    /**
     * Looks for remediations associated with the AuthZ response and executes them accordingly.
     * The remediation(s) will be computed until the decision is no longer indeterminate or denied.
     * If no remediations are found, the current decision is returned. If the user cancels the remediation, a RemediationCanceledException will be thrown.
     * A successful decision will return a [AuthorizationDecision.Permit]
     * A failed decision will return a [AuthorizationDecision] but not [AuthorizationDecision.Permit]
     *
     * @param resourceId resource to be authorized against
     * @param action action associated with the resource id
     */
    suspend fun authorize(
        resourceId: String,
        action: Action? = null
    ): AuthorizationDecision {
        while (true) {
            // ignoreCache forces a network call on every pass, so a decision changed by a
            // remediation is seen on the next loop.
            val decision: AuthorizationDecision = isAuthorized(resourceId, action, ignoreCache = true)

            if (decision is AuthorizationDecision.Deny || decision is AuthorizationDecision.Indeterminate) {
                val remediationList =
                    if (decision is AuthorizationDecision.Deny) decision.remediation else (decision as AuthorizationDecision.Indeterminate).remediation
                // Remediations without an id are skipped. If none remain, the denied or
                // indeterminate decision is returned as is.
                val remediationIdList = remediationList?.mapNotNull { it.remediationId }

                // If there are no remediationIds, return the decision as it is
                if (remediationIdList.isNullOrEmpty()) {
                    logger.i("No remediation IDs found in the response: $remediationList")
                    return decision
                }

                // Attempt to auto-remediate the results. Unless the user cancels, authorize against the resource again
                if (remediationController.remediate(remediationIdList) is RemediationController.RemediateResult.UserCanceled) {
                    // After a remediation that was not cancelled, the loop asks again. It ends
                    // only on Permit, no remediation ids, or cancellation.
                    throw RemediationCanceledException
                }
            } else if (decision is AuthorizationDecision.Permit) {
                return decision
            }
        }
    }

    /**
     * Immediately determine if the user has access to the resouce. If crucial decision metadata is missing from the cache, this request call
     * will obtain the required authorization decisions through the network.
     *
     * @param resourceId resource to be authorized against
     * @param action action associated with the resource id
     * @param waitForRefreshIfNeeded Whether you want to wait for a refresh of the decision, if needed. Otherwise the stale decision will be used, if present.
     * @param ignoreCache Whether you want to force a network call for the decision, ignoring the cache
     */
    suspend fun isAuthorized(
        resourceId: String,
        action: Action?,
        waitForRefreshIfNeeded: Boolean = true,
        ignoreCache: Boolean = false
    ): AuthorizationDecision {
        // If the user is not signed in we throw an exception
        identityClient.getCurrentUser()
            ?: throw IntuitIdentityUserSignedOutException("User is not signed in")

        val actionName = action?.name ?: Action.Read.name

        // if we are ignoring the cache, just go the network and see what we get.
        if (ignoreCache) {
            // A null action is treated as Read, both over the network and in the cache.
            retrieveSingleDecision(resourceId, actionName ?: Action.Read.name)
                .firstOrNull()?.let { decisionInfo ->
                    decisionInfo.decision?.let { decision ->
                        return decision
                    }
                }
            // Reached when the network gave no parseable decision for the pair.
            throw IntuitIdentityInternalException(
                message = "AuthZ decision for $resourceId $actionName not found"
            )
        }

        // first, grab the decision that the cache gave us, if it exists, and is currently valid,
        getDecisionInfo(resourceId, actionName, ::isValid)?.let {
            // When waiting is allowed, a cached decision older than thirty minutes is not used and
            // a retrieval follows.
            val decision: AuthorizationDecision? =
                if (waitForRefreshIfNeeded) {
                    // if the caller wants us to block for an up-to-date decision, only use the cached one if it is refreshed
                    if (isRefreshed(it)) it.decision else null
                } else {
                    // if the caller doesn't want to wait, but our decision is stale, then kick off a retrieval (but still use the current decision we found)
                    if (!isRefreshed(it)) retrieveDecisionsAsync(it.resourceId, it.action.name)
                    // A stale but still valid decision is returned at once while the background
                    // retrieval updates the cache.
                    it.decision
                }

            // as long as it is not null, return it now
            decision?.let { return it }
        }

        // if we didn't have a usable decision at this point, then we have to retrieve one.
        if (resourceIsConfigured(resourceId, actionName) && retrieveMutex.isLocked) {
            // we already have a retrieve running. Wait for that to finish before using the cached decision.
            retrieveMutex.lock()
            // Locking and then unlocking at once only waits for the running batch to finish; no
            // work is done while holding the lock.
            retrieveMutex.unlock()
        } else {
            // When we don't have a valid decision, block until it is available from the Retrieve call. The decision will come from
            // explicitly retrieved decisions.
            retrieveDecisions(resourceId, actionName)
        }

        // after waiting for a retrieve to finish, see if we ended up with a refreshed value
        val decisionInfo = lookupDecisionInfo(resourceId, actionName)

        // A decision found after retrieval must also be refreshed. A valid but stale one still
        // ends in the exception.
        if ((decisionInfo != null) && isRefreshed(decisionInfo)) {
            // Our cached decisions are valid and refreshed, so present the latest authorized decision
            return decisionInfo.decision
        } else {
            // No decisions were found. Throw an internal error to notify the user that something went wrong.
            throw IntuitIdentityInternalException(
                message = "AuthZ decision for $resourceId $actionName not found. Null: ${decisionInfo == null} Refreshed: ${decisionInfo != null && isRefreshed(decisionInfo)}"
            )
        }
    }

    /**
     * Returns a StateFlow that will eventually have a value once the AuthZ decision is computed or fails.
     * Developers can observe the StateFlow and properly update a view into a gated or ungated state corresponding the decision result.
     * If the decision can't be retrieved, the StateFlow will provide a [AuthorizationDecisionResult.Error] associated with the request.
     *
     *
     * @param resourceId resource to be authorized against
     * @param action action associated with the resource id
     * @return the StateFlow containing the Authorization Decision
     */
    fun getAuthorizationDecision(
        resourceId: String,
        action: Action,
    ): StateFlow<AuthorizationDecisionResult> {

        // If the user is not signed in we return an error
        if (runBlocking { identityClient.getCurrentUser() == null }) {
            return MutableStateFlow(
                AuthorizationDecisionResult.Error(
                    IntuitIdentityUserSignedOutException(
                        "User is not signed in."
                    )
                )
            )
        }

        val actionName = action.name

        // get any decision info present in the cache
        val latestDecisionInfo = getDecisionInfo(resourceId, actionName) { true }

        // seed the flow with the cached decision, if present, or a "PENDING" state, otherwise.
        val stateFlow: MutableStateFlow<AuthorizationDecisionResult> =
            latestDecisionInfo?.let { MutableStateFlow(AuthorizationDecisionResult.Value(it.decision)) }
                ?: MutableStateFlow(AuthorizationDecisionResult.Pending)

        // if we don't have up to date information, kick off an async job to go get something
        if (latestDecisionInfo == null || !isRefreshed(latestDecisionInfo)) {
            launch {
                // Unconfigured pairs are always fetched alone. Configured ones start a batch
                // unless one is already running, in which case this waits for it.
                if (!resourceIsConfigured(resourceId, actionName) || !retrieveMutex.isLocked) {
                    try {
                        retrieveDecisions(resourceId, actionName)
                    } catch (e: Exception) {
                        logger.e("Error retrieving AuthZ decision: $e")
                    }
                } else {
                    // waiting for any existing retrieve to finish
                    retrieveMutex.lock()
                    retrieveMutex.unlock()
                }

                // then look up the latest info, that we hopefully now have
                val decisionInfo = lookupDecisionInfo(resourceId, actionName)

                // if we actually have a current decision, then send a "success" event
                if ((decisionInfo != null) && isRefreshed(decisionInfo)) {
                    // The flow moves out of Pending, or replaces the stale seed, only when a
                    // refreshed decision exists; otherwise it gets an Error.
                    stateFlow.emit(AuthorizationDecisionResult.Value(decisionInfo.decision))
                }
                // otherwise, we'll send an error, at least giving the caller something to act on
                else {
                    stateFlow.emit(
                        AuthorizationDecisionResult.Error(
                            IntuitIdentityInternalException(
                                message = "AuthZ decision for $resourceId $actionName not found. Null: ${decisionInfo == null} Refreshed: ${decisionInfo != null && isRefreshed(decisionInfo)}"
                            )
                        )
                    )
                }
            }
        }

        // return our stateFlow object to the caller.
        return stateFlow
    }

    /**
     * Drops in-memory decisions first, so lookups fall back to the file or the network until the
     * batch completes.
     */
    suspend fun refreshDecisions() {
        logger.i("Refreshing AuthZ decisions")

        // If the user is not signed in we throw an exception
        identityClient.getCurrentUser()
            ?: throw IntuitIdentityUserSignedOutException("User is not signed in.")

        // blow away any cached decisions we might have
        clearCachedDecisions()

        // and fetch the latest.
        retrieveCachedDecisions()
    }

    // Convert the developer configured resources to the atomic resources used by the SPC API
    private fun expandResources(resources: List<Authorization.Resource>): MutableList<AtomicResource> {
        return resources
            .flatMap { resource ->
                resource.actions.map { action ->
                    AtomicResource(
                        resource = ResourceId(
                            id = resource.resourceId
                        ),
                        action = ActionId(
                            id = action.name
                        )
                    )
                }
            }.toMutableList()
    }

    /**
     * Get cached decision info for a given resource and action. The decision info is validated against the given validator function.
     * If the initial attempt to grab cached info fails, a retry will be performed after loading the potentially updated cache from disk.
     * If the cache is updated in the retry, the latest info will be validated against the given validator.
     */
    private fun getDecisionInfo(resourceId: String, actionId: String?, validate: (DecisionInfo) -> Boolean): DecisionInfo? {
        // encapsulate all of this in a try-catch, just in case anything breaks. We don't want to crash someone's application if we can't get data they need.
        try {
            // lookup the decision, and check its validity. If it isn't valid, then don't use it, so that we can get fresher data somehow.
            lookupDecisionInfo(resourceId, actionId)?.let { decisionInfo ->
                if (validate(decisionInfo)) {
                    // Returns from memory without touching the file while the memory entry passes
                    // the validator.
                    return decisionInfo
                }
            }

            // if we are still in this method, that means we couldn't find valid cached data in the memory cache. Read data from the
            // file cache, which has most likely been updated, and check again. We only do this once we've failed to find valid cached data
            // in our memory cache, because as long as we are in the middle of an "active" session, the memory cache is likely to be more recent and valid.
            loadDecisionsFromCache()
            lookupDecisionInfo(resourceId, actionId)?.let { decisionInfo ->
                if (validate(decisionInfo)) {
                    return decisionInfo
                }
            }
        } catch (e: Exception) {
            // Any failure, including an unreadable file, is treated as a missing decision so the
            // caller fetches one instead of crashing.
            logger.e("Error looking up cached decision info: $e")
        }

        // if we are down here, then we couldn't find a decision, so just return null. Let the caller decide if they want to handle it as an error.
        return null
    }

    private fun lookupDecisionInfo(resourceId: String, actionId: String?): DecisionInfo? {
        // Must build the same key as addAuthZDecisions, "<resourceId>-<action>-<cacheKey>". A null
        // actionId becomes the text "null" in the key.
        return authZDecisions["$resourceId-$actionId-$cacheKey"]
    }

    /**
     * Determine if a decision is valid given a user defined validity duration
     *
     * @return boolean
     */
    private fun isValid(decisionInfo: DecisionInfo): Boolean {
        // Valid means younger than the configured validity duration, one day by default. A valid
        // decision may still be stale under isRefreshed.
        return Date().time - decisionInfo.creationDateTime.time < decisionValidityDuration.duration.inWholeMilliseconds
    }

    private fun isRefreshed(decisionInfo: DecisionInfo): Boolean {
        // Refreshed means younger than thirty minutes. With the default one-day validity, a
        // decision aged between 30 minutes and one day is valid but stale.
        return Date().time - decisionInfo.creationDateTime.time < decisionRefreshDuration.duration.inWholeMilliseconds
    }

    /**
     * Populate the AuthZ decisions from the file storage cache
     */
    private fun loadDecisionsFromCache() {
        configureCacheFile()
        // Replaces the whole in-memory map with the file contents, so decisions held only in
        // memory are dropped.
        setAuthZDecisions(decode(cache.readDecisions()))
    }

    private fun configureCacheFile() {
        var identityEnvironmentTitle = identityClient.authorizationClient.configurationUtilInternal.identityEnvironment.name
        // EndToEndTax shares the EndToEnd cache directory.
        if (identityEnvironmentTitle == IdentityEnvironment.EndToEndTax.name) identityEnvironmentTitle =
            IdentityEnvironment.EndToEnd.name

        val configuredAppToken =
            identityClient.authorizationClient.appToken.let { appToken -> "$identityEnvironmentTitle/$appToken" }

        val cacheFileUrl = "$baseCacheFileUrl-${identityClient.authorizationClient.secureDataInternal.realmId}-${identityClient.authorizationClient.secureDataInternal.userContextRealmId}"

        // Example path: IntuitIdentity/<environment>/<appToken>/<user
        // pseudonym>/Decisions-<realmId>-<userContextRealmId>.
        val configuredCacheFile =
            "IntuitIdentity/$configuredAppToken/${UserIdPseudonym.getInternalUserIdPseudonym(identityClient.authorizationClient)}/$cacheFileUrl"

        cache.setCacheFile(configuredCacheFile)
    }

    // Retrieves the decisions in the background, without waiting for the result
    private fun retrieveDecisionsAsync(resourceId: String, actionId: String) {
        launch {
            try {
                retrieveDecisions(resourceId, actionId)
            } catch (e: Exception) {
                logger.e("Error retrieving AuthZ decisions in background: $e")
            }
        }
    }

    /**
     * Retrieves decisions for all configured resource/action pairs.
     */
    private suspend fun retrieveCachedDecisions() {
        // Only one batch retrieval runs at a time. A second caller returns at once without
        // waiting, so callers that need the result wait by locking and unlocking the mutex
        // themselves.
        if (!retrieveMutex.tryLock()) {
            return
        }

        // we are good for a retrieve now. Start a timer, just to measure how long it all takes.
        val timedMeasurement = TimedMeasurement()

        try {
            logger.i("Retrieving AuthZ decisions")
            val resources = this.resources.toList()

            val responses: List<DecisionsResponse> =
                coroutineScope {
                    (0 .. resources.size / MAX_BATCH_SIZE)
                        .map { i ->
                            async {
                                identityClient.authZService.retrieveDecisions(
                                    RetrieveDecisionsRequest(
                                        requests = resources.subList(
                                            i * MAX_BATCH_SIZE,
                                            if (resources.size < (i * MAX_BATCH_SIZE) + MAX_BATCH_SIZE) {
                                                resources.size
                                            } else {
                                                (i * MAX_BATCH_SIZE) + MAX_BATCH_SIZE
                                            }
                                        )
                                    )
                                ).responses
                            }
                        }.awaitAll()
                        .flatten()
                }

            val decisionInfoList = parseResponses(responses)

            // The file path depends on the current environment, user pseudonym and realms, so it
            // is set again before every read and write.
            configureCacheFile()
            cache.write(gson.toJson(decisionInfoList))
            setAuthZDecisions(decisionInfoList)

            // log a successful update
            metricsContext.broadcastApiEvent(
                MetricsEventName.AUTHORIZE_BATCH_SUCCESS,
                mapOf(
                    MetricsAttributeName.IS_CONFIGURED_RESOURCE to "true",
                    MetricsAttributeName.AUTHORIZE_BATCH_RESOURCES to getConfiguredResourcesList(),
                    MetricsAttributeName.TIME_MEASUREMENT to timedMeasurement.stop().toString(),
                    MetricsAttributeName.APP_WAS_BACKGROUNDED to timedMeasurement.didEnterBackgroundWhileExecuting().toString()
                )
            )
        } catch (exception: Exception) {
            metricsContext.broadcastError(
                eventName = MetricsEventName.AUTHORIZE_BATCH_FAILURE,
                errorDomain = "AuthZ",
                throwable = exception,
                attributes = mapOf(
                    MetricsAttributeName.IS_CONFIGURED_RESOURCE to "true",
                    MetricsAttributeName.TIME_MEASUREMENT to timedMeasurement.stop().toString(),
                    MetricsAttributeName.APP_WAS_BACKGROUNDED to timedMeasurement.didEnterBackgroundWhileExecuting().toString()
                )
            )
            // Rethrown after reporting so callers still see the failure.
            throw exception
        } finally {
            // The mutex is released on failure too; otherwise callers waiting on it would block
            // forever.
            retrieveMutex.unlock()
        }
    }

    private suspend fun retrieveDecisions(resourceId: String, actionId: String?) {
        // Configured pairs refresh the whole configured batch, while other pairs are fetched
        // alone.
        if (resourceIsConfigured(resourceId, actionId)) {
            retrieveCachedDecisions()
        } else {
            retrieveSingleDecision(resourceId, actionId)
        }
    }

    private fun resourceIsConfigured(resourceId: String, actionId: String?): Boolean {
        // Both resource id and action id must match exactly; a pair configured under another
        // action does not count.
        return resources.any { it.resource.id == resourceId && it.action.id == actionId }
    }

    private suspend fun retrieveSingleDecision(resourceId: String, actionId: String?): List<DecisionInfo> {
        // we are good for a retrieve now. Start a timer, just to measure how long it all takes.
        val timedMeasurement = TimedMeasurement()

        try {
            logger.i("Refreshing AuthZ decision: resource: $resourceId, action: $actionId")

            val atomicResource = AtomicResource(
                resource = ResourceId(
                    id = resourceId
                ),
                action = ActionId(
                    id = actionId
                )
            )

            val retrieveDecisionResponse = identityClient.authZService.retrieveDecisions(
                RetrieveDecisionsRequest(
                    requests = listOf(atomicResource)
                )
            )

            val decisionInfoList: List<DecisionInfo> =
                parseResponses(retrieveDecisionResponse.responses, actionId)

            // An empty parse leaves the file, memory and configured pairs unchanged.
            if (decisionInfoList.isNotEmpty()) {
                configureCacheFile()
                // if cached items contain the decisionInfo.resourceId, then drop the outdated decision and append the latest decision
                val decisions = decode(cache.readDecisions()).filter { decision ->
                    !(decision.resourceId == resourceId && decision.action.name == actionId)
                }.toMutableList()
                // Only the first parsed decision is written to the file, while all parsed
                // decisions go into memory.
                decisions.add(decisionInfoList.first())
                cache.write(gson.toJson(decisions))
                addAuthZDecisions(decisionInfoList)
                // Adding the pair makes it configured, so later batch retrievals include it.
                if (!resourceIsConfigured(resourceId, actionId)) resources.add(atomicResource)
            }

            // log a successful update
            metricsContext.broadcastApiEvent(
                MetricsEventName.AUTHORIZE_BATCH_SUCCESS,
                mapOf(
                    MetricsAttributeName.IS_CONFIGURED_RESOURCE to "false",
                    MetricsAttributeName.AUTHORIZE_BATCH_RESOURCES to getConfiguredResourcesList(),
                    MetricsAttributeName.TIME_MEASUREMENT to timedMeasurement.stop().toString(),
                    MetricsAttributeName.APP_WAS_BACKGROUNDED to timedMeasurement.didEnterBackgroundWhileExecuting().toString()
                )
            )

            return decisionInfoList
        } catch (exception: Exception) {
            metricsContext.broadcastError(
                eventName = MetricsEventName.AUTHORIZE_BATCH_FAILURE,
                errorDomain = "AuthZ",
                throwable = exception,
                attributes = mapOf(
                    MetricsAttributeName.IS_CONFIGURED_RESOURCE to "false",
                    MetricsAttributeName.TIME_MEASUREMENT to timedMeasurement.stop().toString(),
                    MetricsAttributeName.APP_WAS_BACKGROUNDED to timedMeasurement.didEnterBackgroundWhileExecuting().toString()
                )
            )
            // Rethrown after reporting so callers still see the failure.
            throw exception
        }
    }

    private fun parseResponses(
        responses: List<DecisionsResponse>,
        actionId: String? = null,
    ): List<DecisionInfo> {
        val decisionInfoArrayList = arrayListOf<DecisionInfo>()

        val obligationListType = object : TypeToken<List<Obligation>>() {}.type
        val adviceListType = object : TypeToken<List<Advice>>() {}.type
        val causeListType = object : TypeToken<List<AuthZCause>>() {}.type
        val remediationsType = object : TypeToken<List<AuthZRemediation>>() {}.type

        responses.forEach { response ->

            val advice = response.advice?.first()
            val resourceId = advice?.get("resourceId")
            val action =
                advice?.get("actionId")?.let { Action.fromString(it) } ?: actionId?.let { Action.fromString(it) }
            // Matching is case-insensitive. Any other decision string leaves decision null, and
            // the response is dropped.
            val decisionType = response.decision.uppercase()
            var decision: AuthorizationDecision? = null
            when (decisionType) {
                "PERMIT" -> {
                    val obligations =
                        gson.fromJson<List<Obligation>>(gson.toJson(response.obligations), obligationListType)

                    val advices =
                        gson.fromJson<List<Advice>>(gson.toJson(response.advice), adviceListType)

                    decision = AuthorizationDecision.Permit(
                        obligations = obligations,
                        advice = advices,
                    )
                }

                "INDETERMINATE" -> {
                    val causes =
                        gson.fromJson<List<AuthZCause>>(gson.toJson(response.cause), causeListType)

                    val advices = gson.fromJson<List<AdviceWithMetadata>>(gson.toJson(response.advice), adviceListType)

                    val remediations =
                        gson.fromJson<List<AuthZRemediation>>(gson.toJson(response.remediation), remediationsType)

                    decision = AuthorizationDecision.Indeterminate(
                        cause = causes,
                        advice = advices,
                        remediation = remediations,
                    )
                }

                "DENY" -> {
                    val causes =
                        gson.fromJson<List<AuthZCause>>(gson.toJson(response.cause), causeListType)

                    val advices = gson.fromJson<List<AdviceWithMetadata>>(gson.toJson(response.advice), adviceListType)

                    val remediations =
                        gson.fromJson<List<AuthZRemediation>>(gson.toJson(response.remediation), remediationsType)

                    decision = AuthorizationDecision.Deny(
                        cause = causes,
                        advice = advices,
                        remediation = remediations,
                    )
                }
            }

            // Only responses with a resource, a known action and a recognised decision become
            // DecisionInfo entries, so the result can be shorter than responses or empty.
            if ((resourceId != null) && (action != null) && (decision != null)) {
                // This parse time is what isValid and isRefreshed measure against, not any time
                // sent by the service.
                val creationDateTime = Date()
                val decisionInfo = DecisionInfo(
                    resourceId = resourceId,
                    action = action,
                    decision = decision,
                    creationDateTime = creationDateTime
                )
                decisionInfoArrayList.add(decisionInfo)
            }
        }

        return decisionInfoArrayList
    }

    private fun decode(decisionInfoList: String?): List<DecisionInfo> {
        // No stored file yields an empty list, which clears the in-memory decisions when loaded.
        if (decisionInfoList == null) return arrayListOf()
        return gson.fromJson(
            decisionInfoList,
            object : TypeToken<List<DecisionInfo>>() {}.type
        )
    }

    /**
     * Replaces the current authZDecision map with new values.
     *
     * @param decisionInfoList The list of decisions to set
     */
    private fun setAuthZDecisions(decisionInfoList: List<DecisionInfo>) {
        clearCachedDecisions()
        addAuthZDecisions(decisionInfoList)
    }

    private fun addAuthZDecisions(decisionInfoList: List<DecisionInfo>) {
        decisionInfoList.forEach { decisionInfo ->
            authZDecisions["${decisionInfo.resourceId}-${decisionInfo.action.name}-$cacheKey"] =
                decisionInfo
        }
    }

    private fun clearCachedDecisions() {
        // Assigns a new map instead of clearing the existing one.
        authZDecisions = ConcurrentHashMap()
    }

    private fun getConfiguredResourcesList(): String {
        // Sorted by resource id so the metric attribute lists the same pairs in the same order
        // each time.
        return resources.sortedBy { it.resource.id }
            .joinToString(",") { "${it.resource.id} - ${it.action.id}" }
    }

    private companion object {
        /**
         * File name prefix. The realm ids are appended in configureCacheFile.
         */
        const val baseCacheFileUrl = "Decisions"

        // Maximum number of resources sent in a single decisions request
        internal const val MAX_BATCH_SIZE = 52
    }
}
