/*
 * Adapts the IXP experiment client to the app shell's A/B-testing delegate contract. It turns
 * delegate requests into IXP assignment calls and turns IXP treatments back into
 * DefaultAssignmentResult values. Construction builds or accepts an IXPConfig and attaches bearer
 * credentials to it. goOnline then initializes the shared IXP client with that config and the
 * DefaultCacheStateChangeListener object, whose online flag gates later lookups. Single and batch
 * lookups each come in three forms: a callback method that does the real work, a blocking method
 * that waits on it under a timeout, and a coroutine method that returns an ICompletion instead of
 * throwing.
 */
package com.intuit.uxfabric.abtest

import com.intuit.identity.exptplatform.assignment.entities.Treatment
import com.intuit.identity.exptplatform.enums.ConfigEnvironmentEnum
import com.intuit.identity.exptplatform.sdk.client.AssignmentOptions
import com.intuit.identity.exptplatform.sdk.client.AssignmentParams
import com.intuit.identity.exptplatform.sdk.client.AssignmentParamsWithFilter
import com.intuit.identity.exptplatform.sdk.client.CallbackListener
import com.intuit.identity.exptplatform.sdk.client.IXPClientFactory
import com.intuit.identity.exptplatform.sdk.client.IXPConfig
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException
import com.intuit.identity.exptplatform.sdk.exceptions.IXPClientInitializationException
import com.intuit.identity.exptplatform.sdk.filters.AssignmentFilter
import com.intuit.identity.exptplatform.sdk.filters.CacheScope
import com.intuit.identity.exptplatform.sdk.security.BearerAuthCredentials
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo
import com.intuit.identity.exptplatform.sdk.tracking.Event
import com.intuit.uxfabric.abtest.interfaces.AbstractABTestingDelegate
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.ABTestingAssignmentException
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentResult
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.ExperimentFilter
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.FilterCriteria
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.IXPExperimentBatchFilter
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.IXPExperimentIdFilter
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.RemoteOptions
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShell
import com.intuit.uxfabric.utils.AppShellErrorCodes.AppShellErrorCode
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.MetricUtils
import com.intuit.uxfabric.utils.config.ConfigManager

import java.util.concurrent.CompletableFuture

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.Transient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The constructor arguments are read only during init. The three lists fill the cache scope, isE2E
 * picks the environment and CDN use, and a non-null ixpConfig replaces the built config
 * completely.
 */
class IXPABTestingDelegate(
    isE2E: Boolean,
    ixpAppNames: List<String>,
    ixpBusinessUnits: List<String>,
    ixpCountries: List<String>,
    abTestManager: ABTestManager,
    ixpConfig: IXPConfig?
) : AbstractABTestingDelegate() {

    internal val TAG: String = "IXPABTestingDelegate"

    /**
     * Refers to a shared object rather than a per-instance listener, so every delegate instance
     * and goOffline read and write the same online flag.
     */
    private val defaultCacheStateChangeListener = DefaultCacheStateChangeListener

    internal var loggingDelegate = abTestManager.logDelegate

    private var performanceDelegate = abTestManager.performanceDelegate

    /**
     * Read once at construction. It is passed as credentials on every assignment request and backs
     * the bearer header callbacks set up in init.
     */
    private var innerCreds = abTestManager.getInnerCreds()

    /**
     * Marked transient for JVM serialization. It is assigned exactly once, in init, and later
     * supplies the timeout for the blocking lookups.
     */
    @Transient
    private var configInfo: IXPConfig

    init {
        val contextDelegate = abTestManager.contextDelegate

        // These are global objects, so the logger of the most recently constructed delegate
        // replaces any earlier one for all users.
        defaultCacheStateChangeListener.loggingDelegate = loggingDelegate
        IXPUtils.loggingDelegate = loggingDelegate

        // E2E runs target PRE_PROD and also turn the CDN off further down; every other run uses
        // PROD with the CDN on.
        val environment =
            if (isE2E) ConfigEnvironmentEnum.PRE_PROD else ConfigEnvironmentEnum.PROD
        // Each list adds its entries one by one, and empty lists leave that dimension unset. For
        // example, countries ["US"] and one app name give a scope with one country and one app.
        // The scope is discarded when a config is passed in.
        val cScope = CacheScope()
        ixpCountries.forEach {
            cScope.addCountry(it)
        }
        ixpAppNames.forEach {
            cScope.addApplicationName(it)
        }
        ixpBusinessUnits.forEach {
            cScope.addBusinessUnit(it)
        }

        // The built config also names the host app through ClientInfo, turns on polling for
        // updates, and sets the data service connect and read timeouts.
        configInfo = ixpConfig ?: IXPConfig.builder()
            .cacheScope(cScope)
            .clientInfo(
                ClientInfo(
                    contextDelegate.getHostAppInfo().appName,
                    contextDelegate.getHostAppInfo().appVersion,
                    contextDelegate.getHostAppInfo().offeringID
                )
            )
            .pollForUpdates(true)
            .pollingInterval(300)
            .enableCDN(!isE2E)
            .environment(environment)
            .dataServiceCXTimeout(30000)
            .dataServiceReadTimeout(30000)
            .build()

        // Credentials are attached after the elvis expression, so a caller-supplied config also
        // has its bearer credentials replaced by this wrapper.
        configInfo.setBearerAuthCredentials(object : BearerAuthCredentials() {
            override fun getAuthorizationHeaderAsync(): CompletableFuture<String> {
                // Falls back to an already completed future holding an empty string when the
                // manager had no credentials, so the client never receives a null future.
                return innerCreds?.getAuthorizationHeaderAsync() ?: CompletableFuture.completedFuture("")
            }

            override fun getAuthorizationHeader(): String {
                return innerCreds?.getAuthorizationHeader() ?: ""
            }
        })
    }

    /**
     * Runs the initialization on the app shell's coroutine scope and returns the Job at once. The
     * outcome arrives only through the callback, and callers can join or cancel the returned Job.
     */
    fun goOnline(callback: ICompletionCallback<String>): Job {
        return AppShell.getInstance().appShellCoroutineScope.launch {
            asyncGoOnline(callback = callback)
        }
    }

    internal suspend fun asyncGoOnline(callback: ICompletionCallback<String>) {
        // Starts a timer that is closed by name on the success path and on both failure paths. The
        // event name here must stay identical to the one passed to each end call.
        MetricUtils.startCustomerInteractionTimer("ShellABTestDelegateInitialize")
        withContext(Dispatchers.IO) {
            try {
                // Runs on Dispatchers.IO because init may perform blocking network and disk work.
                // It uses the app context from ConfigManager, which must already be set.
                IXPClientFactory.getIXPClient().init(
                    configInfo,
                    defaultCacheStateChangeListener,
                    ConfigManager.getAppContext()
                )
                // The callback fires before the success log and the metric are published, so
                // callers may observe success before the timer is closed.
                callback.onSuccess("IXPClient initiated successfully")
                loggingDelegate?.log(LogLevelType.info, "IXPClient initiated successfully", emptyMap())
                MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                    eventName = "ShellABTestDelegateInitialize",
                    degraded = false,
                    interactionStatus = CIStatus.SUCCESS,
                    mutableMapOf("appShellCapabilityVersion" to "9.0.7"),
                    performanceDelegate = performanceDelegate
                )
            } catch (e: IXPClientInitializationException) {
                // Both catch branches publish the same FAILURE metric and callback error code and
                // message. Only their log text differs, which lets logs tell the IXP-specific
                // failure apart from a generic one.
                MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                    eventName = "ShellABTestDelegateInitialize",
                    degraded = false,
                    interactionStatus = CIStatus.FAILURE,
                    mutableMapOf("appShellCapabilityVersion" to "9.0.7"),
                    performanceDelegate = performanceDelegate
                )
                callback.onFailure(
                    AppShellError(
                        mErrorDomain = "com.intuit.appshell",
                        mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                        "Failed to initiate IXPClient. Error: ${e.message}"
                    )
                )
                loggingDelegate?.log(
                    LogLevelType.error, "Failed to initiate IXPClient. Error: ${e.message}", emptyMap()
                )
            } catch (e: Exception) {
                MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                    eventName = "ShellABTestDelegateInitialize",
                    degraded = false,
                    interactionStatus = CIStatus.FAILURE,
                    mutableMapOf("appShellCapabilityVersion" to "9.0.7"),
                    performanceDelegate = performanceDelegate
                )
                callback.onFailure(
                    AppShellError(
                        mErrorDomain = "com.intuit.appshell",
                        mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                        "Failed to initiate IXPClient. Error: ${e.message}"
                    )
                )
                loggingDelegate?.log(
                    LogLevelType.error,
                    " IXP: Init failed with generic exception ${e.message}",
                    emptyMap()
                )
            }
        }
    }

    /**
     * Callback-based single lookup that the blocking and coroutine variants both build on. Every
     * outcome, including a wrong filter type or an offline client, is reported through the
     * callback rather than thrown.
     */
    override fun getAssignment(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>,
        callback: ICompletionCallback<AssignmentResult>
    ) {
        val assignmentId = IXPUtils.mapToEntityId(assignmentID)
        // Because of generic erasure, the safe cast checks only the filter's class. Any other
        // ExperimentFilter type falls to the else branch and fails.
        val ixpFilter: IXPExperimentIdFilter<AssignmentResult>? = filter
            as? IXPExperimentIdFilter<AssignmentResult>
        if (ixpFilter != null) {
            // Fails fast only when both conditions hold. Offline with remote assignments allowed
            // proceeds, online proceeds either way, and only offline with remote assignments
            // disallowed stops here.
            if (!defaultCacheStateChangeListener.isClientOnline() && !ixpFilter.options.allowRemoteAssignments) {
                callback.onFailure(
                    AppShellError(
                        mErrorDomain = "com.intuit.appshell",
                        mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                        "GetAssignment failed due to allowRemoteAssignments is set to false and IXPABTestingDelegate has not gone online"
                    )
                )
                loggingDelegate?.log(
                    LogLevelType.error,
                    "GetAssignment failed due to allowRemoteAssignments is set to false and IXPABTestingDelegate has not gone online",
                    emptyMap()
                )
                return
            }
            // Every request carries the inner credentials and the filter's context map next to the
            // translated options.
            val assignmentOptions = castAssignmentOptions(ixpFilter.options)
            val assignmentParams = AssignmentParams.AssignmentParamsBuilder()
                .assignmentOptions(assignmentOptions)
                .contextMap(ixpFilter.context)
                .credentials(innerCreds)
                .build()
            // Looks up one experiment by its id for the mapped entity. The IXP client answers on
            // its own listener, so this method can return before the callback runs.
            IXPClientFactory.getIXPClient().getAssignment(
                ixpFilter.experimentId,
                assignmentId,
                assignmentParams,
                object : CallbackListener<Treatment>() {
                    override fun onSuccess(assignment: Treatment) {
                        // Converts the IXP Treatment into the shell's result type before handing
                        // it on.
                        callback.onSuccess(castTreatmentResponse(assignment))
                        loggingDelegate?.log(
                            LogLevelType.info,
                            "GetAssignment succeeded for synchronous call.",
                            emptyMap()
                        )
                    }

                    override fun onFailure(ex: AssignmentException) {
                        var errMsg = "GetAssignment failed. Underlying error: ${ex.message}"
                        callback.onFailure(
                            AppShellError(
                                mErrorDomain = "com.intuit.appshell",
                                mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                                errMsg
                            )
                        )
                        loggingDelegate?.log(LogLevelType.error, errMsg, emptyMap())
                    }

                })
        } else {
            // Reached for any filter that is not an IXPExperimentIdFilter, including a batch
            // filter passed to the single lookup.
            callback.onFailure(
                AppShellError(
                    mErrorDomain = "com.intuit.appshell",
                    mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                    "GetAssignment failed due to ExperimentFilter is not of type of IXPExperimentIdFilter"
                )
            )
            loggingDelegate?.log(
                LogLevelType.error,
                "GetAssignment failed due to ExperimentFilter is not of type of IXPExperimentIdFilter",
                emptyMap()
            )
        }


    }

    /**
     * Blocking wrapper around the callback lookup. Errors reported through the callback surface as
     * ABTestingAssignmentException thrown by getSynchronousAssignment, and runBlocking throws
     * InterruptedException if the waiting thread is interrupted.
     */
    @Throws(ABTestingAssignmentException::class, InterruptedException::class)
    override fun getAssignment(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>
    ): AssignmentResult {
        var assignmentResult: AssignmentResult? = null
        // Blocks the calling thread for at most twice the persistent assignment service timeout.
        val timeout: Long = configInfo.persistentAsgmtSvcCXTimeout * 2L
        // Uses the value from the active config, whether built or supplied. For example, a config
        // value of 5000 gives a withTimeout limit of 10000.
        try {
            runBlocking {
                withTimeout(timeout) {
                    assignmentResult = getSynchronousAssignment(assignmentID, filter)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Only the timeout is translated here. Assignment failures raised inside
            // getSynchronousAssignment pass through runBlocking unchanged.
            throw ABTestingAssignmentException("GetAssignment failed due to it exceeding the time requirement of $timeout")
        }

        // Returns the value captured inside runBlocking. The run branch throws when no value was
        // stored.
        assignmentResult?.also {
            return it
        } ?: run {
            throw ABTestingAssignmentException("GetAssignment failed. Underlying error: Assignment result was null")
        }
    }

    /**
     * Coroutine variant that reports failures as ICompletion.Failure instead of throwing, so
     * callers branch on the returned value.
     */
    override suspend fun getAssignmentWithCoroutine(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>
    ): ICompletion<AssignmentResult> {
        return withContext(Dispatchers.IO) {
            // suspendCoroutine is not cancellable, so cancelling the caller does not interrupt the
            // wait. The coroutine resumes only when the callback fires.
            suspendCoroutine { continuation ->
                getAssignment(
                    assignmentID, filter,
                    object : ICompletionCallback<AssignmentResult> {
                        override fun onSuccess(assignmentResult: AssignmentResult) {
                            Logger.logInfo(
                                TAG, "getAssignmentWithCoroutine succeeded for coroutines call"
                            )
                            continuation.resume(ICompletion.Success(data = assignmentResult))
                        }

                        override fun onFailure(error: AppShellError) {
                            Logger.logError(
                                TAG, "getAssignmentWithCoroutine failed for coroutines call with error: $error"
                            )
                            // Failure resumes normally, not with an exception, and keeps the
                            // original AppShellError inside the completion.
                            continuation.resume(ICompletion.Failure(error = error))
                        }
                    }
                )
            }
        }
    }

    /**
     * Turns the callback lookup into a suspending call that the blocking wrapper can bound with
     * withTimeout.
     */
    @Throws(ABTestingAssignmentException::class)
    internal suspend fun getSynchronousAssignment(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>
    ): AssignmentResult {
        // A cancellable suspension lets withTimeout stop waiting. No cancellation handler is
        // registered, so the underlying IXP request is not aborted.
        return suspendCancellableCoroutine { continuation ->
            getAssignment(assignmentID, filter,
                object : ICompletionCallback<AssignmentResult> {
                    override fun onSuccess(assignmentResult: AssignmentResult) {
                        continuation.resume(assignmentResult)
                        loggingDelegate?.log(
                            LogLevelType.info,
                            "GetAssignment succeeded for synchronous call",
                            emptyMap()
                        )
                    }

                    override fun onFailure(error: AppShellError) {
                        loggingDelegate?.log(
                            LogLevelType.error,
                            "GetAssignment failed. Underlying error: ${error.mMessage}",
                            emptyMap()
                        )
                        // Keeps only the message of the AppShellError. Its code and domain do not
                        // reach the thrown exception.
                        continuation.resumeWithException(ABTestingAssignmentException("GetAssignment failed. Underlying error: ${error.mMessage}"))
                    }
                })
        }

    }

    /**
     * Callback-based batch lookup. It mirrors the single lookup but queries by business unit and
     * narrows the results with the filter criteria.
     */
    override fun getAssignments(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>,
        callback: ICompletionCallback<List<AssignmentResult>>
    ) {
        val assignmentId = IXPUtils.mapToEntityId(assignmentID)
        val ixpFilter: IXPExperimentBatchFilter<AssignmentResult>? = filter
            as? IXPExperimentBatchFilter<AssignmentResult>
        if (ixpFilter != null) {
            // Same gate as the single lookup: it stops only when the client is offline and remote
            // assignments are not allowed.
            if (!defaultCacheStateChangeListener.isClientOnline() && !ixpFilter.options.allowRemoteAssignments) {
                callback.onFailure(
                    AppShellError(
                        mErrorDomain = "com.intuit.appshell",
                        mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                        "GetAssignments failed due to allowRemoteAssignments is set to false and IXPABTestingDelegate has not gone online"
                    )
                )
                loggingDelegate?.log(
                    LogLevelType.error,
                    "GetAssignments failed due to allowRemoteAssignments is set to false and IXPABTestingDelegate has not gone online",
                    emptyMap()
                )
                return
            }
            val assignmentOptions = castAssignmentOptions(ixpFilter.options)
            val assignmentFilter = castAssignmentFilter(ixpFilter.assignmentFilter)
            val assignmentParams = AssignmentParams.AssignmentParamsBuilder()
                .assignmentOptions(assignmentOptions)
                .contextMap(ixpFilter.context)
                .credentials(innerCreds)
                .build()
            // Bundles the translated filter criteria with the same per-request params used for
            // single lookups.
            val paramsWithFilter = AssignmentParamsWithFilter.AssignmentParamsWithFilterBuilder()
                .assignmentFilter(assignmentFilter)
                .assignmentParams(assignmentParams)
                .build()
            // Uses the overload that takes a business unit, and the listener receives a possibly
            // null list of treatments.
            IXPClientFactory.getIXPClient().getAssignment(
                ixpFilter.businessUnit,
                assignmentId,
                paramsWithFilter,
                object : CallbackListener<List<Treatment>>() {
                    override fun onSuccess(treatments: List<Treatment>?) {
                        // A null treatments list yields an empty result list, not a failure.
                        var assignmentResults: MutableList<AssignmentResult> = mutableListOf()
                        if (treatments != null) {
                            for (response in treatments) {
                                // Null entries are skipped, so the result can be shorter than the
                                // input. For example, three treatments with one null in the middle
                                // give two results.
                                response?.also {
                                    assignmentResults.add(castTreatmentResponse(it))
                                }
                            }

                        }
                        callback.onSuccess(assignmentResults.toMutableList())
                        loggingDelegate?.log(
                            LogLevelType.info,
                            "GetAssignments succeeded for asynchronous call",
                            emptyMap()
                        )
                    }

                    override fun onFailure(ex: AssignmentException) {
                        val errMsg = "GetAssignments failed. Underlying error: ${ex.message}"
                        callback.onFailure(
                            AppShellError(
                                mErrorDomain = "com.intuit.appshell",
                                mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                                errMsg
                            )
                        )
                        loggingDelegate?.log(LogLevelType.error, errMsg, emptyMap())
                    }

                })

        } else {
            callback.onFailure(
                AppShellError(
                    mErrorDomain = "com.intuit.appshell",
                    mErrorCode = AppShellErrorCode.ABTestingFailedAssignments.value,
                    "GetAssignments failed due to ExperimentFilter is not of type of IXPExperimentBatchFilter"
                )
            )
            loggingDelegate?.log(
                LogLevelType.error,
                "GetAssignments failed due to ExperimentFilter is not of type of IXPExperimentBatchFilter",
                emptyMap()
            )
        }

    }

    /**
     * Blocking batch wrapper with the same timeout rule and exception behavior as the single
     * blocking getAssignment.
     */
    @Throws(ABTestingAssignmentException::class, InterruptedException::class)
    override fun getAssignments(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>
    ): List<AssignmentResult> {
        var assignmentResult: List<AssignmentResult>? = null
        // Blocks the calling thread for at most twice the persistent assignment service timeout.
        val timeout: Long = configInfo.persistentAsgmtSvcCXTimeout * 2L
        try {
            // The limit is again twice persistentAsgmtSvcCXTimeout. A timeout cancels the wait and
            // is rethrown below as ABTestingAssignmentException.
            runBlocking {
                withTimeout(timeout) {
                    assignmentResult = getSynchronousAssignments(assignmentID, filter)
                }
            }
        } catch (e: TimeoutCancellationException) {
            throw ABTestingAssignmentException("GetAssignments failed due to it exceeding the time requirement of $timeout")
        }
        // Returns the captured list, which may be empty when the client reported no treatments.
        // The run branch throws when no list was stored.
        assignmentResult?.also {
            return it
        } ?: run {
            throw ABTestingAssignmentException("GetAssignments failed. Underlying error: Assignment result was null")
        }
    }

    /**
     * Coroutine batch variant: failures come back as ICompletion.Failure carrying the original
     * error, and it never throws for a failed lookup.
     */
    override suspend fun getAssignmentsWithCoroutine(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>
    ): ICompletion<List<AssignmentResult>> {
        return withContext(Dispatchers.IO) {
            // Not cancellable, so this waits for the callback even if the calling coroutine is
            // cancelled.
            suspendCoroutine { continuation ->
                getAssignments(assignmentID, filter,
                    object : ICompletionCallback<List<AssignmentResult>> {
                        override fun onSuccess(assignmentResults: List<AssignmentResult>) {
                            Logger.logInfo(
                                TAG, "getAssignmentsWithCoroutine succeeded for coroutines call"
                            )
                            continuation.resume(ICompletion.Success(data = assignmentResults))
                        }

                        override fun onFailure(error: AppShellError) {
                            Logger.logError(TAG, "getAssignmentsWithCoroutine failed for coroutines call with error: $error")
                            continuation.resume(ICompletion.Failure(error = error))
                        }
                    }
                )
            }
        }
    }

    /**
     * Suspending bridge used by the blocking batch wrapper. It resumes with the list on success
     * and throws ABTestingAssignmentException on failure.
     */
    @Throws(ABTestingAssignmentException::class)
    internal suspend fun getSynchronousAssignments(
        assignmentID: AssignmentID,
        filter: ExperimentFilter<AssignmentResult>
    ): List<AssignmentResult> {
        // Cancellable, so the enclosing withTimeout can stop the wait without aborting the IXP
        // request.
        return suspendCancellableCoroutine { continuation ->
            getAssignments(assignmentID, filter,
                object : ICompletionCallback<List<AssignmentResult>> {
                    override fun onSuccess(assignmentResults: List<AssignmentResult>) {
                        continuation.resume(assignmentResults)
                        loggingDelegate?.log(
                            LogLevelType.info,
                            "GetAssignments succeeded for synchronous call",
                            emptyMap()
                        )

                    }

                    override fun onFailure(error: AppShellError) {
                        loggingDelegate?.log(
                            LogLevelType.error,
                            "GetAssignments failed. Underlying error: ${error.mMessage}",
                            emptyMap()
                        )
                        continuation.resumeWithException(ABTestingAssignmentException("GetAssignments failed. Underlying error: ${error.mMessage}"))
                    }
                })
        }
    }

    /**
     * Map keys are ignored and only values are inspected. Values that are IXP Event instances are
     * forwarded in one batch, and anything else is skipped with an info log.
     */
    override fun trackUserData(eventData: Map<String, Any>): Boolean {
        var events: MutableList<Event> = mutableListOf()
        for (event in eventData.values) {
            // The safe cast yields null for non-Event values, which sends control to the log
            // branch instead of adding to the list.
            val eventToTrack = event as? Event
            eventToTrack?.also {
                events.add(it)
            } ?: loggingDelegate?.log(
                LogLevelType.info,
                "failed to track user data, value is not of type Event.",
                emptyMap()
            )
        }
        // Runs even when no value was an Event, in which case the client receives an empty list.
        IXPClientFactory.getIXPClient().trackEvents(events)
        // Reports whether anything was forwarded. For example, a map holding one Event and one
        // String tracks one event and returns true, while a map with no Event values returns
        // false.
        return !events.isEmpty()
    }

    /**
     * Takes the client offline and clears the shared online flag. Afterwards, lookups that
     * disallow remote assignments fail fast until the flag is set again.
     */
    fun goOffline() {
        IXPClientFactory.getIXPClient().goOffline()
        // Writes through the shared object directly. This is the same listener instance that the
        // lookups consult through the defaultCacheStateChangeListener field.
        DefaultCacheStateChangeListener.setClientOnline(false)
    }

    /**
     * Copies each remote option into the IXP builder. Some names differ between the two APIs, such
     * as includeTaggedIds mapping to includeRemoteTaggedIds and includePersistentAssignments
     * mapping to includePersistentAssgmnts.
     */
    private fun castAssignmentOptions(options: RemoteOptions): AssignmentOptions {
        return AssignmentOptions.builder()
            .allowRemoteAssgmnts(options.allowRemoteAssignments)
            .allowDynamicILEL(options.allowDynamicILEL)
            .existingPersistentAssgmntsOnly(options.existingPersistentAssgmntsOnly)
            .includePersistentAssgmnts(options.includePersistentAssignments)
            .includeRemoteTaggedIds(options.includeTaggedIds)
            .runningPersistentExptsOnly(options.runningPersistentExptsOnly)
            .build()
    }

    /**
     * Converts each criteria collection with toList before passing it to the IXP builder. The
     * regex label is passed through as is.
     */
    private fun castAssignmentFilter(filter: FilterCriteria): AssignmentFilter {
        return AssignmentFilter.builder()
            .applications(filter.applications.toList())
            .countries(filter.countries.toList())
            .regExLabel(filter.regExLabel)
            .experimentIds(filter.experimentIds.toList())
            .build()
    }

    /**
     * Copies the experiment and treatment fields one to one into the shell's result type.
     */
    internal fun castTreatmentResponse(response: Treatment): DefaultAssignmentResult {
        val experimentId = response.experimentId
        val experimentKey = response.experimentKey
        val experimentVersion = response.experimentVersion
        // The Treatment's own id becomes treatmentId in the result, next to the experiment id.
        val id = response.id
        val treatmentKey = response.treatmentKey
        val payload = response.payload

        return DefaultAssignmentResult(
            experimentId = experimentId,
            experimentKey = experimentKey,
            experimentVersion = experimentVersion,
            treatmentId = id,
            treatmentKey = treatmentKey,
            payload = payload
        )
    }
}
