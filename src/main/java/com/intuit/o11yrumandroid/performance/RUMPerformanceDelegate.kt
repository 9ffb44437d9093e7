package com.intuit.o11yrumandroid.performance

import android.content.Context
import com.intuit.o11yrumandroid.performance.background.BackgroundEventManager
import com.intuit.o11yrumandroid.performance.background.StartupState
import com.intuit.o11yrumandroid.performance.cache.CacheType
import com.intuit.o11yrumandroid.performance.cache.EventCache
import com.intuit.o11yrumandroid.performance.cache.FrameMetricCache
import com.intuit.o11yrumandroid.performance.cache.NetworkMetricCache
import com.intuit.o11yrumandroid.performance.cache.OutOfBoxMetricCache
import com.intuit.o11yrumandroid.performance.cache.PerformanceMetricCache
import com.intuit.o11yrumandroid.performance.data.RUMPerformanceContextData
import com.intuit.o11yrumandroid.performance.model.NetworkMetric
import com.intuit.o11yrumandroid.performance.model.OobMetric
import com.intuit.o11yrumandroid.performance.model.RumRequestBody
import com.intuit.o11yrumandroid.performance.model.framemetric.FrameMetric
import com.intuit.o11yrumandroid.performance.network.IRumNetworkCall
import com.intuit.o11yrumandroid.performance.network.NetworkInstance
import com.intuit.o11yrumandroid.performance.network.RumPerformanceConfiguration
import com.intuit.o11yrumandroid.performance.util.Logger
import com.intuit.o11yrumandroid.performance.util.RumRequestTransformer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Performance Delegate class to manage the RUM Network Call and Cache Integration
 */
internal class RUMPerformanceDelegate(
    private val rumPerformanceConfiguration: RumPerformanceConfiguration,
    private var performanceContextData: RUMPerformanceContextData,
    private val authProvider: IRumAuthenticationProvider,
    private val initialisationTime: Date,
    private val context: Context,
) : EventCache.CacheEvictionCallBack<CacheType>, IRUMPerformanceDelegate {

    companion object {
        const val TAG = "RUMPerformanceDelegate"
    }

    /**
     * Only one background interval is tracked at a time. wentToBackground creates it and
     * cameToForeground clears it.
     */
    private var metricForBackgroundInterruption: RUMPerformanceMetric? = null

    // Hold all the Metric : Key - Action Name , Value - MetricEvent
    internal val performanceEventMap = ConcurrentHashMap<String, RUMPerformanceEvent<RUMPerformanceMetric>>()

    // Maintain the Context Data for events with key as Action Name and value as ContextData
    private val rumContextDataMap = ConcurrentHashMap<String, RUMPerformanceContextData>()

    // Init the event cache with limit and auto evict duration
    private var cache: EventCache<CacheType> = EventCache(
        rumPerformanceConfiguration.cacheConfig.cacheLimit,
        rumPerformanceConfiguration.cacheConfig.cacheTimeoutInMS,
        this // To receive callback on cache eviction
    )

    // Init the Network Instance and get the Rum Network call
    private val networkInstance: IRumNetworkCall =
        NetworkInstance.getIRumNetworkCallInstance(rumPerformanceConfiguration)

    // Def constructor to init RumRequestTransformer class with init time, config and context data
    private val rumRequestTransformer = RumRequestTransformer(
        initialisationTime = initialisationTime,
        rumPerformanceConfiguration = rumPerformanceConfiguration,
        rumPerformanceContextData = performanceContextData,
        context
    )

    fun flushCache() {
        cache.flush()
    }

    /**
     * @param event as RUMPerformanceEvent
     * Create measure from the event using transformer and insert into cache
     */
    override fun sendMetrics(event: RUMPerformanceEvent<RUMPerformanceMetric>) {
        // Uses the current performanceContextData, not the one stored in rumContextDataMap when
        // the action started.
        val measure = rumRequestTransformer.createMarkMeasure(event, performanceContextData)
        val performanceMetricCache = PerformanceMetricCache(measure)
        // Nothing is sent here. The network call happens only when the cache evicts and
        // cacheEvicted runs.
        cache.insert(performanceMetricCache)
    }

    /**
     * @param actionName name of the action being started
     * @param startTime start time of the action
     * adding start event time to the metric and update to performance event map
     */
    override fun trackActionStart(
        actionName: String,
        startTime: Date,
        additionalInfo: HashMap<String, String>
    ) {
        try {
            val metric = RUMPerformanceMetric(actionName, startTime, null)
            val event: RUMPerformanceEvent<RUMPerformanceMetric> =
                RUMPerformanceEvent(metric, additionalInfo)

            // Restarting a running action first ends and sends the old one with the current time,
            // so a name never has two open events.
            if (performanceEventMap.containsKey(actionName)) {
                trackActionEnd(actionName, Calendar.getInstance().time)
            }
            // Must come after the end call above, because trackActionEnd removes this name from
            // both maps.
            rumContextDataMap[actionName] = performanceContextData
            performanceEventMap[actionName] = event
        } catch (e: Exception) {
            Logger.e(TAG, "Error in trackActionStart ${e.printStackTrace()}")
        }
    }

    /**
     * @param actionName
     * Ending a event with given action name, fetch the ongoing event for the action name
     * If already existed then update the end time and send event to cache using transformer
     */
    override fun trackActionEnd(actionName: String, endTime: Date) {
        // Get the ongoing metric event from map based on given action name!
        performanceEventMap[actionName]?.let { event ->
            event.metric!!.endTime = endTime

            // Get context data from existing active context data if not available from context data Map for the Action
            performanceContextData?.let {
                // The event is sent once and then dropped from both maps, so a second end for the
                // same name does nothing. Ending an unknown name also does nothing.
                sendMetrics(event)
                rumContextDataMap.remove(actionName)
                performanceEventMap.remove(actionName)
            } ?: run {
                rumContextDataMap[actionName]?.let {
                    sendMetrics(event)
                    rumContextDataMap.remove(actionName)
                    performanceEventMap.remove(actionName)
                }
            }
        }
    }

    /**
     * @param networkMetric -> Model Class for the metric
     */
    override fun sendNetworkMetric(networkMetric: NetworkMetric) {
        // Add to cache,// Will make the network call once the eviction callback is received
        val networkMetricCache = NetworkMetricCache(networkMetric)
        // Waits in the cache like every other metric and goes out with the next eviction batch.
        cache.insert(networkMetricCache)
    }

    /**
     * Callback method of cache class for the eviction of the cache and calling network call with
     * request body as List of CacheType
     */
    override fun cacheEvicted(data: ArrayList<CacheType>) {
        // Send the data to the Rum APi
        makeNetworkRequest(rumRequestTransformer.transform(data))
    }

    /**
     * Method to Execute the Network Call with header and request body
     */
    fun makeNetworkRequest(requestBody: RumRequestBody) {
        // Get Authentication detail
        authProvider.getAuthenticationDetail(object : AuthenticationHeaderCallBack {
            override fun onAuthHeaderReceived(authHeader: Map<String, String>) {
                try {

                    // Auth headers are copied first, so a sessionId key from the auth provider is
                    // overwritten by the configured session id.
                    val headers = mutableMapOf<String, String>()
                    headers.putAll(authHeader)
                    headers["sessionId"] = rumPerformanceConfiguration.sessionId

                    // Make network call
                    networkInstance.sendRumData(headers, requestBody)
                        .enqueue(object : Callback<Void> {
                            // Any status code, including errors, is only logged. The evicted batch
                            // is not put back into the cache.
                            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                Logger.i(TAG, "makeNetworkRequest response code ${response.code()}")
                            }

                            override fun onFailure(call: Call<Void>, t: Throwable) {
                                Logger.e(TAG, "makeNetworkRequest failed ${t.message}")
                            }
                        })
                } catch (e: Exception) {
                    // An exception while building or enqueuing the call is logged, and this batch
                    // is dropped.
                    Logger.e(TAG, "makeNetworkRequest Error during network call ${e.message}")
                }
            }
        })
    }

    fun wentToBackground() {
        // Repeated background calls keep the first start time, so the interval runs from the first
        // background event to the next foreground.
        if (metricForBackgroundInterruption == null) {
            metricForBackgroundInterruption = RUMPerformanceMetric(
                "BackgroundInterruption",
                startTime = Date(),
                endTime = null
            )
        }
    }

    fun cameToForeground() {
        // Does nothing if no background interval is pending.
        metricForBackgroundInterruption?.let {
            it.endTimer()
            // The same interruption object is added to every action open at foreground time. This
            // includes actions started while in the background.
            performanceEventMap.forEach { rumMetricEvent ->
                rumMetricEvent.value.metric!!.addInterruption(
                    it,
                    RUMPerformanceMetric.InterruptionReason.BACKGROUNDED
                )
            }
            // Cleared so the next background event starts a new interval.
            metricForBackgroundInterruption = null
        }
    }

    fun sendStartupTimerEvent(
        startupState: StartupState,
        startTime: Date,
        endTime: Date,
        metricType: String = "AppStart"
    ) {
        val metricAdditionalInfo = HashMap<String, String>()
        metricAdditionalInfo["startType"] = startupState.value

        // Duration is in ms. For example, start 1_000 and end 2_500 give 1500, which is logged as
        // 1.5 s. The start time is sent as epoch millis text.
        val oobMetric = OobMetric(
            metricType,
            startTime.time.toString(),
            endTime.time.minus(startTime.time),
            metricAdditionalInfo
        )
        val oobMetricCache = OutOfBoxMetricCache(oobMetric)
        cache.insert(oobMetricCache)
        Logger.i(
                TAG,
                "[$metricType] duration:${(endTime.time - startTime.time) / 1000.0} s type:${startupState.value}"
            )
    }

    override fun sendFrameMetric(
        screenName: List<String>,
        startTime: Date,
        endTime: Date,
        totalFrame: Long,
        slowFrame: Long,
        frozenFrame: Long
    ) {
        Logger.logToLocal(TAG,"ScreenName-> $screenName, $totalFrame, $slowFrame,$frozenFrame")
        val frameMetric = FrameMetric(
            startTime = startTime.time.toString(),
            endTime = endTime.time.toString(),
            totalFrame = totalFrame,
            slowFrame = slowFrame,
            frozenFrame = frozenFrame,
            screenName = screenName,
            additionalInfo = emptyMap()
        )

        val frameMetricCache = FrameMetricCache(frameMetric)
        cache.insert(frameMetricCache)
    }

    override fun captureAppStartInteractive(endTime: Date) {
        // No startup event is sent while the state is UNDEFINED.
        if (BackgroundEventManager.lastKnownStartUpState != StartupState.UNDEFINED) {
            // A COLD start is measured from lastKnownOnCreatedStartTime; other states are measured
            // from lastKnownOnStartStartTime.
            val startTime = if (BackgroundEventManager.lastKnownStartUpState == StartupState.COLD) {
                BackgroundEventManager.lastKnownOnCreatedStartTime
            } else {
                BackgroundEventManager.lastKnownOnStartStartTime
            }
            // A zero start only triggers a warning, and no event is sent.
            if(startTime == 0L) {
                Logger.w(TAG, "AppStartInteractive time is 0")
                return
            }
            sendStartupTimerEvent(
                BackgroundEventManager.lastKnownStartUpState,
                Date(startTime),
                endTime,
                "AppStartInteractive",
            )
        }
    }
    override fun setRumPerformanceContextData(rumPerformanceContextData: RUMPerformanceContextData) {
        // Only events sent afterwards use the new data; sendMetrics passes it to the transformer
        // on each call.
        performanceContextData = rumPerformanceContextData
    }
}
