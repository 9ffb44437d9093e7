/*
 * Measures named events and sends them on. A start call stores the current time in
 * startTimerHashMap under the event name. The matching end call builds a PerformanceMetric from
 * that start time to now and wraps it in a PerformanceEvent or CustomerInteraction along with the
 * caller's info map. That event is sent through the given delegates, or parked in metricsCache
 * when no performance delegate is passed, and parked events are flushed ahead of the next event
 * that does get sent. The timer entry points do nothing unless the SHELL_INTERNAL_TIMING feature
 * flag is on. Each end call also adds a network label, worked out from the platform connectivity
 * services, to the info map.
 */
package com.intuit.uxfabric.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.performance.interfaces.CustomerInteraction
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate
import com.intuit.uxfabric.performance.interfaces.PerformanceEvent
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric
import com.intuit.uxfabric.utils.Enum.Feature
import com.intuit.uxfabric.utils.config.ConfigManager
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

object MetricUtils {
    private const val TAG = "MetricUtils"
    const val METRICS: String = "METRICS"
    const val START_TIME = "startTime"
    const val END_TIME = "endTime"
    const val DURATION = "duration"
    private const val NETWORK_TYPE_4G = 19
    private const val NETWORK_TYPE_5G = 20
    const val PERFORMANCE_CONTEXT = "performanceContext"
    const val EVENT_TYPE = "eventType"

    /**
     * Maps an event name to its start time in epoch milliseconds. Both kinds of timer share this
     * map, so starting the same name twice, or once as each kind, keeps only the later start.
     */
    internal val startTimerHashMap = ConcurrentHashMap<String, Long>()
    /**
     * Holds events that were ended without a performance delegate, each paired with the providers
     * it should reach. Because it is copy-on-write, the loop in sendMetrics walks a snapshot, and
     * removing entries during that loop does not disturb the iteration.
     */
    internal val metricsCache =
        CopyOnWriteArrayList<Pair<PerformanceEvent<*>, List<Provider>>>()

    /**
     * Starting the internal shell performance timer
     */
    fun startPerformanceTimer(eventName: String) {
        if (!isShellInternalTimingEnabled()) return
        startTimerHashMap[eventName] = System.currentTimeMillis()
    }
    /**
     * Starting the 'customer interaction' timer
     */
    fun startCustomerInteractionTimer(eventName: String) {
        // Same store as startPerformanceTimer. The two start calls differ only in which end call
        // is meant to follow.
        if (!isShellInternalTimingEnabled()) return
        startTimerHashMap[eventName] = System.currentTimeMillis()
    }

    /**
     * Ending the internal shell performance timer, publishing and logging the metric
     */
    @JvmOverloads
    fun endPerformanceTimerWithPublishAndLog(
        eventName: String,
        info: MutableMap<String, String>? = mutableMapOf(),
        loggingDelegate: ILoggingDelegate? = null,
        performanceDelegate: IPerformanceDelegate? = null
    ) {
        // The flag is checked here and again inside endPerformanceTimer. This wrapper's only job
        // is to widen the provider list from the default LOGGING-only to PERFORMANCE plus LOGGING.
        if (!isShellInternalTimingEnabled()) return
        endPerformanceTimer(
            eventName,
            info,
            loggingDelegate,
            performanceDelegate,
            listOf(Provider.PERFORMANCE, Provider.LOGGING)
        )
    }

    /**
     * Ending the 'customer interaction' timer, publishing and logging the metric
     */
    @JvmOverloads
    fun endCustomerInteractionTimerWithPublishAndLog(
        eventName: String,
        degraded: Boolean,
        interactionStatus: CIStatus,
        info: MutableMap<String, String>? = mutableMapOf(),
        loggingDelegate: ILoggingDelegate? = null,
        performanceDelegate: IPerformanceDelegate? = null
    ) {
        if (!isShellInternalTimingEnabled()) return
        endCustomerInteractionTimer(
            eventName,
            degraded,
            interactionStatus,
            info,
            loggingDelegate,
            performanceDelegate,
            listOf(Provider.PERFORMANCE, Provider.LOGGING)
        )
    }

    /**
     * Ending the internal shell performance timer
     */
    @JvmOverloads
    fun endPerformanceTimer(
        eventName: String,
        info: MutableMap<String, String>? = mutableMapOf(),
        loggingDelegate: ILoggingDelegate? = null,
        performanceDelegate: IPerformanceDelegate? = null,
        providers: List<Provider> = listOf(
            Provider.LOGGING
        )
    ) {
        // The flag is read on every call, so a change to it takes effect on the next start or end.
        if (!isShellInternalTimingEnabled()) return
        // Add NetworkType info point by default
        (info ?: mutableMapOf()).put("NetworkType", getNetworkType(ConfigManager.getAppContext()))
        try {
            // -1 marks a name with no recorded start, whether it was never started or the flag was
            // off at start time. In that case no event is built and no delegate is called, but
            // NetworkType and isCustom are still written into info.
            val timeStart = startTimerHashMap[eventName] ?: -1L
            var performanceEvent: PerformanceEvent<*>? = null
            if (timeStart != (-1).toLong()) {
                // "##" marks a tagged name from createEvent. The start time is looked up under the
                // full key, but the metric is reported under the part before "##". For example,
                // createEvent("load", 7) gives "load##7", which is reported as "load".
                val eventName =
                    if (eventName.contains("##")) getPerformanceEventName(eventName) else eventName
                val endTime = System.currentTimeMillis()

                val metric = PerformanceMetric(
                    eventName,
                    Date(timeStart),
                    Date(endTime)
                )
                Timber.tag(TAG).d("internalShellPerformance eventName: $eventName duration: ${metric.duration}")

                performanceEvent =
                    PerformanceEvent(
                        metric,
                        info
                    )
            }

            if (info != null) {
                info.put("isCustom", "false")
            }

            if (performanceEvent != null) {
                // With no performance delegate, the event is cached together with its providers
                // even when a logging delegate was given. It goes out the next time any send has a
                // performance delegate.
                if (performanceDelegate == null) {
                    metricsCache.add(
                        Pair(
                            performanceEvent,
                            providers
                        )
                    )
                } else {
                    sendMetrics(
                        performanceEvent,
                        loggingDelegate,
                        performanceDelegate,
                        providers
                    )
                }
                startTimerHashMap.remove(eventName)
            }
        } catch (e: Exception) {
            // Any exception here is logged and swallowed, so the caller gets no sign that the
            // metric was lost.
            Timber.tag(TAG).e("internalShellPerformance exception e: %s", e.fillInStackTrace())
        }
    }

    /**
     * Ending the 'customer interaction' timer
     */
    @JvmOverloads
    fun endCustomerInteractionTimer(
        eventName: String,
        degraded: Boolean,
        interactionStatus: CIStatus,
        info: MutableMap<String, String>? = mutableMapOf(),
        loggingDelegate: ILoggingDelegate? = null,
        performanceDelegate: IPerformanceDelegate? = null,
        providers: List<Provider> = listOf(
            Provider.LOGGING
        )
    ) {
        if (!isShellInternalTimingEnabled()) return
        // Add NetworkType info point by default
        (info ?: mutableMapOf()).put("NetworkType", getNetworkType(ConfigManager.getAppContext()))
        try {
            val timeStart = startTimerHashMap[eventName] ?: -1L
            var customerInteraction: CustomerInteraction<*>? = null
            if (timeStart != (-1).toLong()) {
                val eventName =
                    if (eventName.contains("##")) getPerformanceEventName(eventName) else eventName
                val endTime = System.currentTimeMillis()

                val metric = PerformanceMetric(
                    eventName,
                    Date(timeStart),
                    Date(endTime)
                )
                Timber.tag(TAG).d("internalShellCustomerInteraction eventName: $eventName duration: ${metric.duration}")

                // Beyond the fields of a performance event, it carries the interaction status and
                // the degraded flag. Caching, sending and the missing-start case work exactly as
                // in endPerformanceTimer.
                customerInteraction =
                    CustomerInteraction(
                        metric,
                        info,
                        interactionStatus,
                        degraded
                    )
            }

            if (customerInteraction != null) {
                if (performanceDelegate == null) {
                    metricsCache.add(
                        Pair(
                            customerInteraction,
                            providers
                        )
                    )
                } else {
                    sendMetrics(
                        customerInteraction,
                        loggingDelegate,
                        performanceDelegate,
                        providers
                    )
                }
                startTimerHashMap.remove(eventName)
            }
        } catch (e: Exception) {
            Timber.tag(TAG)
                .e("internalShellCustomerInteraction exception e: %s", e.fillInStackTrace())
        }
    }

    /**
     * Feature.SHELL_INTERNAL_TIMING is the single switch for every start and end timer call.
     */
    private fun isShellInternalTimingEnabled(): Boolean {
        return AppShell.getFeatureFlag().isEnabled(Feature.SHELL_INTERNAL_TIMING)
    }

    /**
     * Flushes the cache before sending the current event, so events reach the delegates in the
     * order they were ended. Each cached entry goes to the performance delegate if its list has
     * PERFORMANCE, and to logging if its list has LOGGING and a logging delegate is present. The
     * entry is then removed in either case, so logging output skipped for lack of a delegate is
     * not tried again.
     */
    private fun sendMetrics(
        performanceEvent: PerformanceEvent<*>,
        loggingDelegate: ILoggingDelegate?,
        performanceDelegate: IPerformanceDelegate,
        providers: List<Provider>
    ) {
        // Send the cached metrics before the current one.
        if (!metricsCache.isNullOrEmpty()) {
            for (pair in metricsCache) {
                if (pair.second.contains(Provider.PERFORMANCE)) {
                    performanceDelegate.sendMetrics(pair.first)
                }
                if (pair.second.contains(Provider.LOGGING)) {
                    loggingDelegate?.let {
                        sendMetrics(it, pair.first)
                    }
                }
                // Remove from cache only the entry just sent
                metricsCache.remove(pair)
            }
        }

        // The current event follows the same provider rules as the cached entries.
        if (providers.contains(Provider.PERFORMANCE)) {
            performanceDelegate.sendMetrics(performanceEvent)
        }
        if (providers.contains(Provider.LOGGING)) {
            loggingDelegate?.let {
                sendMetrics(it, performanceEvent)
            }
        }
    }

    /**
     * Turns an event into one log call. The message is the metric name, and the context map holds
     * eventType METRICS, the duration, the start and end epoch milliseconds, and the additional
     * info nested under performanceContext.
     */
    private fun sendMetrics(
        loggingDelegate: ILoggingDelegate,
        performanceEvent: PerformanceEvent<*>
    ) {
        // Throws ClassCastException if the event's metric is not a PerformanceMetric.
        val metric = performanceEvent.metric as PerformanceMetric
        val performanceContext = mutableMapOf<String, Any>()
        performanceContext[EVENT_TYPE] = METRICS
        performanceContext[DURATION] = metric.duration
        performanceContext[START_TIME] = metric.startTime.time
        performanceContext[END_TIME] = metric.endTime.time
        performanceContext[PERFORMANCE_CONTEXT] = performanceEvent.additionalInfo

        // The presence of an "errorMessage" key in the info map, whatever its value, raises the
        // level from info to error.
        if (performanceEvent.additionalInfo.containsKey("errorMessage") == true) {
            loggingDelegate.log(
                LogLevelType.error, metric.mName, performanceContext
            )
        } else {
            loggingDelegate.log(
                LogLevelType.info, metric.mName, performanceContext
            )
        }
    }

    /**
     * Works from the legacy connection type constants. A mobile connection is labelled by its
     * subtype, so TYPE_MOBILE with subtype NETWORK_TYPE_LTE gives "4G".
     */
    @Suppress("DEPRECATION")
    internal fun getNetworkClass(networkType: Int, subType: Int): String {
        return when {
            (networkType == ConnectivityManager.TYPE_WIFI) -> "Wifi"
            (networkType == ConnectivityManager.TYPE_MOBILE) -> networkType(subType)
            else -> "Unknown"
        }
    }

    /**
     * Reached only when the READ_PHONE_STATE permission is missing. It returns "Unknown" for a
     * null context and "NotConnected" when there is no active connected network.
     */
    @Suppress("DEPRECATION")
    private fun getNetwork(context: Context?): String {
        if (context == null) return "Unknown"

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        return if (activeNetwork != null && activeNetwork.isConnected) {
            getNetworkClass(activeNetwork.type, activeNetwork.subtype)
        } else "NotConnected"
    }

    /**
     * Returns one of Wifi, 2G, 3G, 4G, 5G, Unknown or NotConnected. It gives NotConnected when
     * there is no active network or no capabilities for it, and Unknown for a null context or for
     * transports other than Wi-Fi and cellular.
     */
    fun getNetworkType(context: Context?): String {
        if (context == null) return "Unknown"

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = connectivityManager?.activeNetwork

        if (network != null) {
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
                ?: return "NotConnected"

            return when {
                // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular
                // transports is labelled "Wifi".
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    "Wifi"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    // Without READ_PHONE_STATE fall back to the legacy NetworkInfo lookup
                    if (ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_PHONE_STATE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        getNetwork(context)
                    } else {
                        // Reading dataNetworkType needs READ_PHONE_STATE, which was granted on
                        // this branch. A missing TelephonyManager passes null, which maps to
                        // "Unknown".
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                        networkType(telephonyManager?.dataNetworkType)
                    }
                }
                else -> "Unknown"
            }
        }
        return "NotConnected"
    }

    /**
     * The first matching branch wins, and a null or unlisted code gives "Unknown". The two local
     * constants are compared as raw codes after the named TelephonyManager values.
     */
    private fun networkType(type: Int?): String {
        return when {
            (type == TelephonyManager.NETWORK_TYPE_1xRTT) -> "2G"
            (type == TelephonyManager.NETWORK_TYPE_CDMA) -> "2G"
            (type == TelephonyManager.NETWORK_TYPE_EDGE) -> "2G"
            (type == TelephonyManager.NETWORK_TYPE_IDEN) -> "2G"
            (type == TelephonyManager.NETWORK_TYPE_GPRS) -> "2G"

            (type == TelephonyManager.NETWORK_TYPE_EVDO_0) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_EVDO_A) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_HSDPA) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_HSPA) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_HSPAP) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_HSUPA) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_UMTS) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_EHRPD) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_EVDO_B) -> "3G"
            (type == TelephonyManager.NETWORK_TYPE_TD_SCDMA) -> "3G"

            (type == TelephonyManager.NETWORK_TYPE_GSM) -> "2G"
            (type == TelephonyManager.NETWORK_TYPE_LTE) -> "4G"

            (type == TelephonyManager.NETWORK_TYPE_IWLAN) -> "4G"
            (type == NETWORK_TYPE_4G) -> "4G"
            (type == NETWORK_TYPE_5G) -> "5G"
            else -> "Unknown"
        }
    }

    /**
     * The tag is turned into text by string interpolation, so createEvent("screen", null) gives
     * "screen##null".
     */
    fun createEvent(eventName: String, tag: Any?): String {
        return "$eventName##$tag"
    }

    /**
     * Strips a tag only when splitting on "##" gives exactly two parts. "a##b" gives "a" and "a##"
     * gives "a", while "a##b##c" and "a" come back unchanged, and null stays null.
     */
    fun getPerformanceEventName(eventName: String?): String? {
        var customEventNameTemp = eventName
        if (eventName != null) {
            val eventSplit = eventName.split("##")
            if (eventSplit.size == 2) {
                customEventNameTemp = eventSplit[0]
            }
        }
        return customEventNameTemp
    }

    /**
     * Skips both the feature flag check and the timer map. It sends an event whose end is stamped
     * 10 ms after its start, with an empty info map, so any logging is at info level. Unlike the
     * end calls, it has no try block around caching or sending.
     */
    @Suppress("unused")
    @JvmOverloads
    fun sendMetricsWithPerformanceAndLoggingDelegate(
        eventName: String,
        loggingDelegate: ILoggingDelegate? = null,
        performanceDelegate: IPerformanceDelegate? = null,
        providers: List<Provider> = listOf(
            Provider.PERFORMANCE, Provider.LOGGING
        )
    ) {
        // The two currentTimeMillis calls are separate, so the recorded gap can be slightly more
        // than 10 ms.
        val metric = PerformanceMetric(
            eventName,
            Date(System.currentTimeMillis()),
            Date(System.currentTimeMillis() + 10) // Low duration
        )
        val performanceEvent = PerformanceEvent(metric, mutableMapOf<String, String>())

        Timber.tag(TAG).d("internalShellPerformance eventName: $eventName")
        if (performanceDelegate == null) {
            metricsCache.add(Pair(performanceEvent, providers))
        } else {
            sendMetrics(
                performanceEvent,
                loggingDelegate,
                performanceDelegate,
                providers
            )
        }
    }
}
