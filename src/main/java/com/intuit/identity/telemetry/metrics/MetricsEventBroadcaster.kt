/*
 * Builds metric events from caller attributes and adds fixed sender fields, identifiers and token
 * durations, then sends them to an auth metrics manager and to registered listeners. Every
 * broadcastEvent overload ends in the full one, which launches a coroutine on the main dispatcher,
 * so the work runs after the call returns. The singleton's identityClient, uniqueIdentifier,
 * listener set and current manager are read when that coroutine runs, not when the event is
 * raised. Two maps come out of each event: a broad one for listeners and logging, and a
 * string-only one with reformatted keys for the manager.
 */
package com.intuit.identity.telemetry.metrics

import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityMetricEvent
import com.intuit.identity.MetricEventBroadcasterDelegate
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.iip.common.filterNotNull
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.extensions.toLowerCamelCase
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.authmetrics.AuthMetricsApiManager
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MetricsEventBroadcaster {

    private const val TAG = "MetricsEventBroadcaster"
    private val logger = TaggedIdentityLogger("Identity/Metrics")
    /**
     * When this is null, the access and refresh token duration attributes are left out of every
     * event.
     */
    var identityClient: IdentityClient? = null

    /**
     * A hash set, so registering the same listener twice keeps one entry, and the order in which
     * listeners are notified is not defined.
     */
    private val listeners: MutableSet<MetricEventBroadcasterDelegate> = hashSetOf()
    /**
     * Every event body runs on the main dispatcher, so listeners and the manager's insert are
     * called there.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Supplies the ivid; when null or when get() yields null, no IVID attribute or context entry
     * is added.
     */
    var uniqueIdentifier: UniqueIdentifier? = null

    private var authMetricsApiManager: AuthMetricsApiManager? = null

    @JvmStatic
    /**
     * Stops the timer task of the previous manager, if any, before replacing it.
     *
     */
    fun setAuthMetricsApiManager(_authMetricsApiManager: AuthMetricsApiManager) {
        this.authMetricsApiManager?.stopTimerTask()
        this.authMetricsApiManager = _authMetricsApiManager
    }

    /**
     * The listener set is read inside each event's coroutine, so a listener added here also sees
     * events that were raised earlier but have not run yet.
     */
    @JvmStatic
    internal fun addMetricsEventListener(listener: MetricEventBroadcasterDelegate) {
        listeners.add(listener)
    }

    @JvmStatic
    internal fun removeMetricsEventListener(listener: MetricEventBroadcasterDelegate) {
        listeners.remove(listener)
    }

  /**
   * The pseudonymId default is evaluated at call time from the current manager's authClient. If
   * there is no manager or no authClient, it is null and PSEUDONYM_ID is omitted.
   */
  @JvmStatic
    @JvmOverloads
    fun broadcastEvent(
        eventName: String,
        eventAttributes: Map<MetricsAttributeName, String>,
        offeringId: String?,
        extraData: Map<String, String>?,
        isLoggedToAuthMetricsOnly: Boolean = false,
        pseudonymId: String? = authMetricsApiManager?.authClient?.let { UserIdPseudonym.getInternalUserIdPseudonym(authClient = it as AuthorizationClientInternal) },
        intuitBaggageEventAttributes: Map<String, String>? = null
    ) {
        // All later steps run asynchronously, so callers cannot rely on listeners having been
        // notified when this method returns.
        coroutineScope.launch {
            val ivid = uniqueIdentifier?.get()
            val eventAttributesMutableMap: MutableMap<String, Any?> = mutableMapOf()
            // Fixed entries are written first, so caller attributes, extraData and baggage applied
            // later overwrite any entry with the same key.
            eventAttributesMutableMap[MetricsAttributeName.IDENTITY_SERVICE_API_VERSION.value] =
                "v2"
            eventAttributesMutableMap[MetricsAttributeName.OFFERING_ID.value] = offeringId
            eventAttributesMutableMap[MetricsAttributeName.LIBRARY_VERSION.value] =
                "3.2.43"
            ivid?.let { eventAttributesMutableMap[MetricsAttributeName.IVID.value] = it }
            pseudonymId?.let { eventAttributesMutableMap[MetricsAttributeName.PSEUDONYM_ID.value] = it }

            identityClient?.getAccessTokenDuration()?.let {
                eventAttributesMutableMap.put(
                    MetricsAttributeName.ACCESS_TOKEN_DURATION.value,
                    it
                )
            }

            identityClient?.getRefreshTokenDuration()?.let {
                eventAttributesMutableMap.put(
                    MetricsAttributeName.REFRESH_TOKEN_DURATION.value,
                    it
                )
            }

            /*
            Metrics sender fields
             */
            eventAttributesMutableMap[MetricsAttributeName.EVENT_SENDER_PURPOSE.value] =
                "secure_auth_native"
            eventAttributesMutableMap[MetricsAttributeName.EVENT_SENDER_NAME.value] = "AuthClient"
            eventAttributesMutableMap[MetricsAttributeName.EVENT_NAME.value] = eventName
            eventAttributesMutableMap[MetricsAttributeName.EVENT_SENDER_ALIAS.value] = "secure_auth"
            // The screen id also becomes a level of the sender path. For example, SCREEN_ID
            // "login" yields a one-element list [{name=AuthClient, version=3.2.43,
            // scope_area=login, screen=login}].
            val screenId = eventAttributes[MetricsAttributeName.SCREEN_ID]
            eventAttributesMutableMap[MetricsAttributeName.EVENT_SENDER_PATH.value] = listOf(
                mutableMapOf<String, Any?>(
                    // Module name
                    "name" to eventAttributesMutableMap[MetricsAttributeName.EVENT_SENDER_NAME.value],
                    // Module version
                    "version" to "3.2.43"
                ).apply {
                    // Add the screen Id as a level of the sender path
                    screenId?.let {
                        put("scope_area", screenId)
                        put("screen", screenId)
                    }
                })
            screenId?.let {
                eventAttributesMutableMap[MetricsAttributeName.SCREEN_ID.value] = screenId
            }

            // Merge order is caller attributes, then extraData, then baggage, so on a duplicate
            // key the baggage value wins.
            eventAttributesMutableMap.apply {
                eventAttributes.forEach { (metricsAttributeName, value) ->
                    this[metricsAttributeName.value] = value
                }
            }.also {
                extraData?.let { extraData -> it.putAll(extraData) }
            }.also { eventAttributesMutable ->
                intuitBaggageEventAttributes?.let { _intuitBaggageEventAttributes ->
                    eventAttributesMutable += _intuitBaggageEventAttributes
                }
            }

            // Only the caller's raw attributes go to the flight recorder, not the enriched map.
            FlightRecorder.recordMetricMessage(eventName, eventAttributes.toString())

            // Reformat attributes for Auth Metrics
            val authMetricsEventAttributesExplicitlyDefinedMutableMap: MutableMap<String, String> = mutableMapOf()
            // Every key except the testing configuration version is converted to lower camel case
            // before it is sent to auth metrics.
            eventAttributes.forEach { (metricsAttributeName, value) ->
                authMetricsEventAttributesExplicitlyDefinedMutableMap[if (metricsAttributeName.value == MetricsAttributeName.IDENTITY_SERVICE_API_TESTING_CONFIGURATION_VERSION.value)
                    metricsAttributeName.value else metricsAttributeName.value.toLowerCamelCase()] =
                    value
            }
            val authMetricsEventAttributesMappedSetMutableMap: MutableMap<String, String> =
                mutableMapOf()
            authMetricsEventAttributesMappedSetMutableMap["name"] = eventName
            authMetricsEventAttributesMappedSetMutableMap[MetricsAttributeName.IDENTITY_SERVICE_API_VERSION.value] =
                "v2"

            // With map plus, the right side wins, so "name" and the API version replace caller
            // keys that convert to the same name. Baggage then overrides those, and a non-null
            // ivid is applied last.
            val authMetricsEventAttributesMutableMap = authMetricsEventAttributesExplicitlyDefinedMutableMap + authMetricsEventAttributesMappedSetMutableMap
            val authMetricsEventAttributesMutableMapNonNull = authMetricsEventAttributesMutableMap.let {
                intuitBaggageEventAttributes?.let { intuitBaggageEventAttributesNonNull ->
                    it + intuitBaggageEventAttributesNonNull
                } ?: it
            } + mutableMapOf<String, String?>(MetricsAttributeName.IVID.value to ivid).filterNotNull()
            // With no manager set, nothing is sent to auth metrics, but listeners and logging
            // still run.
            authMetricsApiManager?.insert(
                eventAttributes = authMetricsEventAttributesMutableMapNonNull
            )

            // When the flag is true, only listeners are skipped; the manager insert and the debug
            // log still happen.
            if (!isLoggedToAuthMetricsOnly) {
                // Null values such as a null offeringId are dropped from the attributes, and the
                // context holds only the IVID, when one exists.
                listeners.forEach {
                    it.eventOccurred(
                        IdentityMetricEvent(
                            name = eventName,
                            attributes = eventAttributesMutableMap.filterNotNull(),
                            context = mutableMapOf<String, String?>(MetricsAttributeName.IVID.value to ivid).filterNotNull()
                        )
                    )
                }
            }

            logger.d("Broadcasting metric event: $eventName {\n${eventAttributesMutableMap.filterNotNull().attributesToString()}}")
        }
    }

    /**
     * Keys are sorted, and each line starts with a tab. Newlines inside a value are followed by
     * four spaces so that multi-line values stay under their key: {b=1, a="x\ny"} becomes "\ta =
     * x\n    y\n\tb = 1\n".
     */
    private fun Map<String, Any>.attributesToString(): String {
        val sb = StringBuilder()
        for ((k, v) in this.entries.sortedBy { it.key }) {
            sb.append("\t").append("$k = ${v.toString().replace("\n", "\n    ")}").append("\n")
        }
        return sb.toString()
    }

    /**
     * Passes an empty extraData map and leaves pseudonymId and baggage at the full overload's
     * defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun broadcastEvent(
        eventName: String,
        eventAttributes: Map<MetricsAttributeName, String>,
        offeringId: String?,
        isLoggedToAuthMetricsOnly: Boolean = false
    ) {
        broadcastEvent(
            eventName = eventName,
            eventAttributes = eventAttributes,
            offeringId = offeringId,
            extraData = emptyMap(),
            isLoggedToAuthMetricsOnly = isLoggedToAuthMetricsOnly
        )
    }

    @JvmStatic
    fun broadcastEvent(
        eventName: String,
        attributeName: MetricsAttributeName,
        attributeValue: String,
        offeringId: String?
    ) {
        // A convenience for one attribute; the event always goes to listeners as well as to auth
        // metrics.
        broadcastEvent(eventName, mapOf(attributeName to attributeValue), offeringId)
    }

    /**
     * Screen id and category are always set. The element id is added only when it is non-null and
     * non-empty, and the element value is added only when it is non-null, after passing through
     * CommonUtil's getAnalyticsElementValue. The event name comes from event, not from category.
     */
    @JvmStatic
    fun broadcastMetricsFieldEvent(
        screenId: String,
        elementId: String?,
        elementValue: CharSequence?,
        category: String,
        event: String,
        offeringId: String?
    ) {
        mutableMapOf<MetricsAttributeName, String>(
            MetricsAttributeName.SCREEN_ID to screenId,
            MetricsAttributeName.EVENT_CATEGORY to category,
        ).also { eventAttributes ->
            if (!elementId.isNullOrEmpty()) {
                eventAttributes[MetricsAttributeName.UI_ELEMENT_ID] = elementId
            }
            if (elementValue != null) {
                eventAttributes[MetricsAttributeName.UI_ELEMENT_VALUE] =
                    with(CommonUtil) { elementValue.getAnalyticsElementValue() }.toString()
            }
        }.also { attributes ->
            broadcastEvent(event, attributes, offeringId)
        }
    }

    /**
     * Returns the package name, or "NULL_PACKAGE" when there is no package.
     */
    @JvmStatic
    fun getErrorDomain(currentPackage: Package?): String {
        return currentPackage?.name ?: "NULL_PACKAGE"
    }
}
