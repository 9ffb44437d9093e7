/*
 * Sends analytics events through the Segment library. A caller's event and context maps first run
 * through an ordered list of filters. The event's type_key entry then picks the Segment call
 * (screen, identify, alias, group or track), its "options" entry becomes per-integration options,
 * and the remaining entries become properties. Before the send, device, host-app and delegate
 * context are gathered asynchronously into the options context, and the send happens in the
 * completion callback. initSegment must finish first: it builds the client, routes non-settings
 * requests to an event bus proxy URL and installs the singleton, and until then trackEvent logs
 * and drops every event.
 */
package com.intuit.uxfabric.analytics

import android.net.Uri
import android.os.Build
import com.intuit.uxfabric.analytics.interfaces.AbstractAnalyticsDelegate
import com.intuit.uxfabric.analytics.interfaces.Analytics.SegmentType
import com.intuit.uxfabric.analytics.interfaces.Analytics.StandardEvent
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.callbacks.IErrorCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.MetricUtils
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils
import com.segment.analytics.Analytics
import com.segment.analytics.ConnectionFactory
import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import java.io.IOException
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

open class DefaultAnalyticsDelegate(contextDelegate: IContextDelegate) : AbstractAnalyticsDelegate() {
    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    private val TAG = this::class.simpleName.toString()

    /**
     * Set only inside initSegment's response callback, so flush and reset do nothing and
     * getAnonymousId returns null until that callback has built the client.
     */
    internal var analyticsInstance: Analytics? = null
    /**
     * Filters run in insertion order, and applyFilters iterates a snapshot copied under this
     * list's lock, so addFilter and removeFilter may run while a pass is in progress.
     */
    val analyticsFilterList: MutableList<IAnalyticsFilter> = Collections.synchronizedList(ArrayList<IAnalyticsFilter>())
    override var contextDelegate: IContextDelegate? = contextDelegate

    /**
     * The two built-in filters always run first, in this order, ahead of any filter added later
     * through addFilter.
     */
    init {
        analyticsFilterList.add(ShellFilter(contextDelegate))
        analyticsFilterList.add(ECSFilter(contextDelegate))
    }


    override fun trackEvent(eventName: String, eventData: Map<String, Any>?) {
        trackEvent(eventName, eventData, null)
    }

    /**
     * A name-only call gets a one-entry map so it passes the empty check in the three-argument
     * overload; for example, "login" is sent with {event_name=login}.
     */
    override fun trackEvent(eventName: String) {
        val eventData: MutableMap<String, Any> = mutableMapOf()
        eventData["event_name"] = eventName
        trackEvent(eventName, eventData)
    }

    /**
     * Every other public tracking overload ends here, and any exception is caught and logged, so
     * callers never see a failure and the event is simply dropped.
     */
    override fun trackEvent(eventName: String, event: Map<String, Any>?, context: Map<String, Any>?) {
        try{
            // Null or empty events are rejected before any filter runs, even if a filter would
            // have added data.
            if (event.isNullOrEmpty()) {
                Logger.logError(TAG, "Unable to send $eventName, event null or empty.")
                return
            }

            Logger.logDebug(TAG, "$eventName$event")

            if(isSegmentInitialized()) {
                // The copies let filters and the removals below mutate the maps without touching
                // the caller's maps.
                val eventData: MutableMap<String, Any?> = event.toMutableMap()
                val contextData: MutableMap<String, Any?> = (context ?: mutableMapOf()).toMutableMap()

                // The returned data holds these same two map objects, now mutated by the filters,
                // plus a name that a filter may have changed.
                val analyticsData = applyFilters(eventName, eventData, contextData)
                val segmentTypeKey = "type_key"

                // type_key may hold the enum or its name; a string is upper-cased with Locale.US,
                // so "screen" resolves to SCREEN in any device locale, and an unknown string is
                // logged and leaves the type null, which falls through to track.
                var segmentType: SegmentType? = null
                if (analyticsData.eventData?.get(segmentTypeKey) is SegmentType) {
                    segmentType = analyticsData.eventData?.get(segmentTypeKey) as? SegmentType
                } else if (analyticsData.eventData?.get(segmentTypeKey) is String) {
                    try {
                        val segmentTypeString = analyticsData.eventData?.get(segmentTypeKey) as String
                        segmentType = SegmentType.valueOf(segmentTypeString.uppercase(Locale.US))
                    } catch (e: IllegalArgumentException) {
                        Logger.logError(TAG, "Exception trying to parse segmentType: ${e.fillInStackTrace()}")
                    }
                }
                // Removed so the routing key is never sent as a property or trait.
                analyticsData.eventData?.remove(segmentTypeKey)

                // A non-map "options" value reads as null; the map from toMutableMap is a
                // LinkedHashMap, a HashMap subclass, so the cast on the next line succeeds and the
                // key is removed before properties are built.
                val eventOptions = analyticsData.eventData?.get("options") as? Map<String, Any?>
                (analyticsData.eventData as? HashMap<String, Any?>)?.remove("options")
                val options = getOptions(eventOptions)
                // The caller's context, as the filters left it, goes into the options context.
                // Segment's context map holds no null values, so a null entry is not sent.
                analyticsData.context?.forEach { (key, value) -> value?.let { options.putContext(key, it) } }

                // Built after type_key and options are removed, so every other remaining entry,
                // including scope_area, screen and pseudonym_id, becomes a property.
                val properties = convertToProperties(analyticsData.eventData)

                // The send happens in this callback after device, host and delegate context are
                // merged into the options context with the caller's context.
                // getContextDelegateAdditionalInfoData reports success even when the delegate fails.
                getContextDelegateAdditionalInfoData(options, object:ICompletionCallback<Map<String, Any?>>{
                    // infoMap starts from the options' current context, so those keys are written
                    // back unchanged, along with the added "context" device map and, when present,
                    // "appContext".
                    override fun onSuccess(infoMap: Map<String, Any?>) {
                        Logger.logInfo(TAG, " getAdditionalContextInfo success: ")
                        if(infoMap.isNotEmpty()){
                            for (entry in infoMap.entries){
                                val key = entry.key
                                val value = entry.value
                                options?.putContext(key, value)
                            }
                        }
                        // The send only ever happens from here, after the context merge has
                        // finished.
                        trackEvent(segmentType, analyticsData, properties, options)
                    }

                    override fun onFailure(obj: AppShellError) {
                        Logger.logError(TAG, " getAdditionalInfoForLogMessage Failure: $obj")
                    }

                })
            }else{
                // Thrown so that the catch below logs it and the event is dropped.
                throw SegmentAnalyticsInitializationException("Segment is not initialized")
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "Exception: ${e.fillInStackTrace()}")
        }
    }

    /**
     * trackEvent
     *
     * The default track event
     * @param segmentType SegmentType
     * @param analyticsData AnalyticsData
     * @param properties Properties
     * @param options Options
     */
    private fun trackEvent(segmentType: SegmentType?, analyticsData: AnalyticsData, properties: Properties, options: Options) {
        // PAGE and SCREEN share the screen call; a null or unmatched type is sent as a plain
        // track.
        when (segmentType) {
            // Segment's screen call takes a category and a name, filled here from scope_area and
            // screen; either may be null.
            SegmentType.PAGE, SegmentType.SCREEN -> Analytics.with(ConfigManager.getAppContext()).screen(analyticsData.eventData?.get("scope_area") as String?, analyticsData.eventData?.get("screen") as String?, properties, options)
            SegmentType.IDENTIFY -> {
                // Without a pseudonym_id the literal "NoValueProvided" becomes the user id; the
                // traits receive all remaining event data, including pseudonym_id itself.
                val id = analyticsData.eventData?.get("pseudonym_id") as String? ?: "NoValueProvided"
                val traits = Traits()
                analyticsData.eventData?.let { traits.putAll(it) }
                Analytics.with(ConfigManager.getAppContext()).identify(id, traits, options)
            }
            SegmentType.ALIAS-> {
                // Alias sends only the id and options; the properties and any other event data are
                // not sent.
                val id = analyticsData.eventData?.get("pseudonym_id") as String? ?: "NoValueProvided"
                Analytics.with(ConfigManager.getAppContext()).alias(id, options)
            }
            SegmentType.GROUP -> {
                // As with identify, a missing group_id falls back to "NoValueProvided" and all
                // remaining event data becomes group traits.
                val groupId = analyticsData.eventData?.get("group_id") as String? ?: "NoValueProvided"
                val traits = Traits()
                analyticsData.eventData?.let { traits.putAll(it) }
                Analytics.with(ConfigManager.getAppContext()).group(groupId, traits, options)
            }
            else -> {
                // The name after filtering, which a filter may have renamed, is what track
                // receives.
                val eventName = analyticsData.eventName
                Logger.logInfo(TAG, "Event type not specified for $eventName, defaulting to Track")
                Analytics.with(ConfigManager.getAppContext()).track(eventName, properties, options)
            }
        }
    }

    /**
     * track
     *
     * Track Standard Events
     * @param event StandardEvents
     * @param context Map<String, Any?>?
     */
    override fun track(event: StandardEvent, context: Map<String, Any>?) {
        // Standard events take the same path as custom ones, using the enum name as the event name
        // and its map as the data, so they pass the same filters and empty check.
        trackEvent(event.name, event.asMap(), context)
    }

    /**
     * getOptions
     * @param optionsValues Map<String, Any?>?
     * @return Options
     */
     private fun getOptions(optionsValues: Map<String, Any?>?): Options {
        // Each key names an integration; a value that is not a map is passed as null to
        // setIntegrationOptions. For example, {"X": {"a": 1}} sets options {"a": 1} for
        // integration X.
        val options = Options()

        if (optionsValues != null) {
            for (entry in optionsValues.entries) {
                val key = entry.key
                val value = entry.value
                options.setIntegrationOptions(key, value as? Map<String, Any?>)
            }
        }

        return options
    }

    /**
     * convertToProperties
     * @param eventData Map<String, Any?>?
     * @return Properties
     */
    private fun convertToProperties(eventData: Map<String, Any?>?): Properties {
        val properties = Properties()

        if (eventData != null) {
            for (key in eventData.keys) {
                // getValue cannot miss here because each key comes from the same map; null values
                // are passed through unchanged.
                properties.putValue(key, eventData.getValue(key))
            }
        }

        return properties
    }

    /**
     * Builds the context map in three layers: the options' existing context, a "context" entry
     * holding device and host data, then an "appContext" entry from the delegate. The callback's
     * onSuccess runs in each completed path, including a delegate failure; an exception thrown
     * here is only logged, and then no callback runs.
     */
    fun getContextDelegateAdditionalInfoData(additionalInfo: Options?, iCompletionCallback: ICompletionCallback<Map<String, Any?>>) {
        // Reads the var property into a local once, so the null check below smart-casts and stays
        // valid for the rest of the call.
        val contextDelegate = contextDelegate
        try{
            val additionalInfoMap = ConcurrentHashMap<String, Any?>()

            if (additionalInfo != null) {
                val infoMap = additionalInfo.context()
                additionalInfoMap.putAll(infoMap)
            }

            if (contextDelegate != null) {
                val contextProps = HashMap<String, Any?>()
                updateContextProps(contextProps)
                // The nested device map is a plain HashMap, so its null values, such as a missing
                // locale, can be stored under this entry.
                additionalInfoMap["context"] = contextProps
                contextDelegate.getAdditionalContextInfo(object:
                    ICompletionCallback<Map<String, Any?>> {

                    override fun onSuccess(infoMap: Map<String, Any?>) {
                        if(infoMap.isNotEmpty()) {
                            Logger.logInfo(TAG, " getAdditionalContextInfo success: ")
                            // An empty delegate result adds no appContext key, but the callback
                            // still runs.
                            additionalInfoMap["appContext"] = infoMap
                        }
                        iCompletionCallback.onSuccess(additionalInfoMap)
                    }

                    override fun onFailure(obj: AppShellError) {
                        iCompletionCallback.onSuccess(additionalInfoMap)
                        Logger.logError(TAG, " getAdditionalInfoForLogMessage Failure: ")
                    }
                })
            } else {
                iCompletionCallback.onSuccess(additionalInfoMap)
            }
        }catch(e:  Exception){
            Logger.logError(TAG, " getContextDelegateAdditionalInfoData Failure: ${e.fillInStackTrace()}")
        }
    }


    /**
     * updateContextProps
     * @param contextInfo HashMap<String, Any?>
     */
    fun updateContextProps(contextInfo: HashMap<String, Any?>) {
        // Reads the property once so each null check below applies to the same object.
        val contextDelegate = contextDelegate
        contextInfo["platform"] = "Android"
        contextInfo["device"] = Build.DEVICE
        contextInfo["deviceId"] = Build.ID
        contextInfo["osVersion"] = Build.VERSION.RELEASE
        contextInfo["callSource"] = Utils.getLineAndMethod(1)
        contextInfo["mobileShellVersion"] = "9.0.2"

        // Connection, battery and carrier data are only added when an app context is available;
        // otherwise those keys are absent.
        val appContext = ConfigManager.getAppContext()
        if (appContext != null) {
            contextInfo["connection"] = Utils.getNetworkConnection(appContext)
            contextInfo["batteryLevel"] = Utils.getBatteryPercentage(appContext)
            contextInfo["carrier"] = Utils.getNetworkOperatorName(appContext)
        }

        // Each delegate section is added only when that info object exists. Missing locale and
        // environment values are stored explicitly as null, so those keys are present even without
        // a value.
        if (contextDelegate != null) {
            if (contextDelegate.hostAppInfo != null) {
                val hostAppInfo = contextDelegate.hostAppInfo
                contextInfo["appName"] = hostAppInfo.appName
                contextInfo["appVersion"] = hostAppInfo.appVersion
                if ((hostAppInfo.locale != null)) {
                    contextInfo["locale"] = hostAppInfo.locale.toString()
                } else contextInfo["locale"] = null
            }
            if (contextDelegate.realmInfo != null) {
                contextInfo["realmId"] = contextDelegate.realmInfo.realmId
            }
            if (contextDelegate.serverInfo != null) {
                val serverInfo = contextDelegate.serverInfo
                if (serverInfo.environment != null) {
                    contextInfo["environment"] = serverInfo.environment.toString()
                } else contextInfo["environment"] = null
            }
            if (contextDelegate.widgetInfo != null) {
                val widgetInfo = contextDelegate.widgetInfo
                contextInfo["widgetId"] = widgetInfo.widgetId
                contextInfo["widgetVersion"] = widgetInfo.widgetVersion
            }
        }
    }

    /**
     * initSegment
     * @param writeKey String
     * @param config AppConfig
     * @param customTopic String?
     * @param callback IAnalyticsRequestBuilder
     * @param errorCallBack IErrorCallback
     */
    fun initSegment(writeKey: String, config: AppConfig, customTopic: String? = "intuit-general-clickstream", callback: IAnalyticsRequestBuilder, errorCallBack: IErrorCallback) {
        // Returns at once if the Segment singleton is already reachable, so a repeated call
        // neither rebuilds the client nor calls either callback.
        if (isSegmentInitialized()) return
        try {
            MetricUtils.startCustomerInteractionTimer("ShellSegmentAnalyticsDelegateInitialize")
            // Lifecycle events and screen views are recorded automatically, and each request's URL
            // passes through the connection factory below.
            val builder = Analytics.Builder(config.applicationContext, writeKey)
                .trackApplicationLifecycleEvents()
                .recordScreenViews()
                .connectionFactory(object : ConnectionFactory() {
                    // Settings requests go to Segment; all other traffic is sent to the event bus proxy
                    @Throws(IOException::class)
                    override fun openConnection(url: String): HttpURLConnection {
                        val uri = Uri.parse(url)
                        // Only a URL whose last path segment is exactly "settings" keeps its
                        // original target; every other request, whatever its path, is opened
                        // against the proxy URL.
                        return if (uri.lastPathSegment == "settings") {
                            super.openConnection(url)
                        } else {
                            val proxyURL = getEventBusProxyURL(config.environmentType, customTopic)
                            super.openConnection(proxyURL)
                        }
                    }
                })

            // The caller may configure the builder further. The client is built and installed as
            // the singleton only when the caller invokes onComplete, and the timer is ended with
            // success or failure inside that call.
            callback.onComplete(builder, object : IAnalyticsResponseBuilder {
                override fun onComplete(analyticsBuilder: Analytics.Builder) {
                    try {
                        analyticsInstance = analyticsBuilder.build()
                        Analytics.setSingletonInstance(analyticsInstance)
                        MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                            "ShellSegmentAnalyticsDelegateInitialize",
                            false,
                            CIStatus.SUCCESS,
                            mutableMapOf(
                                "appShellCapabilityVersion" to "9.0.2"
                            )
                        )

                    } catch (e: Exception) {
                        MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                            "ShellSegmentAnalyticsDelegateInitialize",
                            false,
                            CIStatus.FAILURE,
                            mutableMapOf(
                                "appShellCapabilityVersion" to "9.0.2"
                            )
                        )
                        // A failure while building or installing the client is reported through
                        // errorCallBack, and analyticsInstance may already be set if only the
                        // singleton install failed.
                        errorCallBack.errorOccurred(
                            AppShellError(
                                "com.intuit.appshell",
                                AppShellErrorCodes.AppShellErrorCode.SegmentAnalyticsInitFailed.value,
                                "initSegment exception " + e.message
                            )
                        )
                    }
                }
            })
        } catch (e: Exception) {
            // Covers builder setup and any exception thrown synchronously from the caller's
            // callback.onComplete.
            MetricUtils.endCustomerInteractionTimerWithPublishAndLog(
                "ShellSegmentAnalyticsDelegateInitialize",
                false,
                CIStatus.FAILURE,
                mutableMapOf(
                    "appShellCapabilityVersion" to "9.0.2"
                )
            )
            errorCallBack.errorOccurred(
                AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.SegmentAnalyticsInitFailed.value,
                    "initSegment exception " + e.message
                )
            )

        }
    }

    /**
     * For PROD the "-ENV" placeholder is removed; for every other environment "ENV" becomes "e2e".
     * TOPIC then becomes customTopic, or the default topic when customTopic is null or empty, so a
     * topic "t" outside PROD yields the template with e2e and t substituted.
     */
    fun getEventBusProxyURL(environment: EnvironmentType, customTopic: String?): String {
        var proxyUrl = ""
        when (environment) {
            EnvironmentType.PROD -> proxyUrl = "https://eventbus-ENV.company.example/v2/segment/TOPIC/batch".replace("-ENV", "")
            else -> proxyUrl = "https://eventbus-ENV.company.example/v2/segment/TOPIC/batch".replace("ENV", "e2e")
        }
        return proxyUrl.replace(
            "TOPIC",
            if (customTopic.isNullOrEmpty()) "intuit-general-clickstream" else customTopic
        )
    }

    /**
     * isSegmentInitialized
     *
     * @return Boolean
     */
    fun isSegmentInitialized(): Boolean {
        // True when an app context exists and Analytics.with returns a non-null instance; any
        // exception from either call counts as not initialized.
        return try {
            ConfigManager.getAppContext()?.let { Analytics.with(it) } != null
        }catch (e: Exception){
            false
        }
    }

    /**
     * addFilter
     *
     * @param analyticsFilter IAnalyticsFilter
     */
    fun addFilter(analyticsFilter: IAnalyticsFilter) {
        // Duplicates are not checked, so adding the same filter twice makes it run twice per
        // event.
        analyticsFilterList.add(analyticsFilter)
    }

    /**
     * removeFilter
     *
     * @param analyticsFilter IAnalyticsFilter
     */
    fun removeFilter(analyticsFilter: IAnalyticsFilter) {
        // Removes one matching occurrence; if the filter is absent, nothing changes.
        if (analyticsFilterList.contains(analyticsFilter)) {
            analyticsFilterList.remove(analyticsFilter)
        }
    }

    /**
     * applyFilters
     *
     * @param eventName String
     * @param eventData MutableMap<String, Any?>
     * @param context MutableMap<String, Any?>
     * @return AnalyticsData
     */
    fun applyFilters(
        eventName: String,
        eventData: MutableMap<String, Any?>,
        context: MutableMap<String, Any?>
    ): AnalyticsData {
        // Each filter sees the name left by the previous one and the same two maps, which it can
        // also mutate directly. A null result changes nothing; otherwise the returned maps are
        // merged in with putAll, so entries can be added or overwritten but not removed this way.
        // For example, if the first filter returns the name "b", later filters and track see "b".
        var updatedEventName = eventName

        synchronized(analyticsFilterList) { analyticsFilterList.toList() }.forEach {
            val analyticsData = it.evaluateEvent(
                AnalyticsData(
                    eventName = updatedEventName,
                    eventData = eventData,
                    context = context,
                )
            )

            if (analyticsData != null) {
                updatedEventName = analyticsData.eventName
                analyticsData.eventData?.let { eventData.putAll(it) }
                analyticsData.context?.let { context.putAll(it) }
            }
        }

        // Wraps the same map objects that were passed in, so callers that keep references see
        // every change made by the filters.
        return AnalyticsData(
            eventName = updatedEventName,
            eventData = eventData,
            context = context,
        )
    }

    /**
     * Sends queued events now; this does nothing before initSegment has built the client.
     */
    fun flush() {
        analyticsInstance?.flush()
    }

    /**
     * Clears the identity held by the client; this does nothing before initSegment has built the
     * client.
     */
    fun reset() {
        analyticsInstance?.reset()
    }

    fun getAnonymousId(): String? {
        // Null until initSegment has built the client, or if any link in the chain is null.
        return analyticsInstance?.analyticsContext?.traits()?.anonymousId()
    }
}
