package com.intuit.spc.authorization.analytics

import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.ErrorUtil.getFileName
import com.intuit.iip.common.ErrorUtil.getLineNumber
import com.intuit.spc.authorization.analytics.MetricsAttributeName.AUTO_FILLED
import com.intuit.spc.authorization.analytics.MetricsAttributeName.ERROR_CODE
import com.intuit.spc.authorization.analytics.MetricsAttributeName.ERROR_DESCRIPTION
import com.intuit.spc.authorization.analytics.MetricsAttributeName.ERROR_DOMAIN
import com.intuit.spc.authorization.analytics.MetricsAttributeName.ERROR_FILE
import com.intuit.spc.authorization.analytics.MetricsAttributeName.ERROR_LINE
import com.intuit.spc.authorization.analytics.MetricsAttributeName.EVENT_CATEGORY
import com.intuit.spc.authorization.analytics.MetricsAttributeName.SCREEN_ID
import com.intuit.spc.authorization.analytics.MetricsAttributeName.UI_ELEMENT_ID
import com.intuit.spc.authorization.analytics.MetricsAttributeName.UI_ELEMENT_VALUE
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

/**
 * The context for which metrics are logged.
 *
 * This class provides a simple API for broadcasting events about what is currently on the screen.
 * These events will be automatically appended with the current screen ID, offering ID, and screen attributes.
 *
 * @property screenId The value for the [MetricsAttributeName.SCREEN_ID] attribute.
 * @property offeringId The offering ID the events are broadcast under.
 *
 * @param screenId The value for the [MetricsAttributeName.SCREEN_ID] attribute.
 * @param offeringId The offering ID the events are broadcast under.
 * @param screenAttributes Other attributes that are common across all events broadcast in this context or any subcontext.
 * @param isLoggedToAuthMetricsOnly Whether the events are logged to auth metrics only.
 */
class MetricsContext(val screenId: String, val offeringId: String, private val screenAttributes: Map<MetricsAttributeName, String> = emptyMap(), private val isLoggedToAuthMetricsOnly: Boolean = false) {

    /**
     * Broadcast that the screen has loaded
     *
     * @param attributes Any additional attributes about the event.
     * @param extraData Any extra data about the event.
     */
    fun broadcastScreenLoaded(
        attributes: Map<MetricsAttributeName, String> = mapOf(),
        extraData: Map<String, String> = mapOf()
    ) {
        broadcastEvent(
            MetricsEventName.PAGE_VIEW,
            "page",
            attributes,
            extraData
        )
    }

    fun broadcastTap(uiElementId: String?, attributes: Map<MetricsAttributeName, String> = mapOf()) {
        // A null id leaves UI_ELEMENT_ID out. A non-null id replaces any UI_ELEMENT_ID in
        // attributes.
        broadcastEvent(MetricsEventName.CLICK, "dom", attributes + mapNotNullOf(UI_ELEMENT_ID to uiElementId))
    }

    fun broadcastFieldFocusOut(
        fieldElementId: String,
        isFieldNotEmpty: Boolean,
        wasAutoFilled: Boolean,
        attributes: Map<MetricsAttributeName, String> = mapOf()
    ) {
        // UI_ELEMENT_VALUE carries only "true" or "false" for whether the field had text, never
        // the field's content.
        broadcastEvent(
            MetricsEventName.FOCUS_OUT,
            "dom",
            attributes + mapOf(
                UI_ELEMENT_ID to fieldElementId,
                UI_ELEMENT_VALUE to isFieldNotEmpty.toString(),
                AUTO_FILLED to wasAutoFilled.toString()
            )
        )
    }

    fun broadcastApiEvent(eventName: MetricsEventName, attributes: Map<MetricsAttributeName, String> = mapOf()) {
        broadcastEvent(eventName, "api", attributes)
    }

    fun broadcastAppSessionEvent(
        eventName: MetricsEventName,
        attributes: Map<MetricsAttributeName, String> = mapOf()
    ) {
        broadcastEvent(eventName, "appSession", attributes)
    }

    fun broadcastError(
        eventName: MetricsEventName,
        errorDomain: String?,
        throwable: Throwable,
        attributes: Map<MetricsAttributeName, String> = mapOf()
    ) {
        // Only NetworkCommunicationException supplies a status code. For any other throwable the
        // code is null and ERROR_CODE is left out.
        val errorStatusCode = (throwable as? NetworkCommunicationException)?.httpStatusCode
        // File and line are captured here, so the overload below finds ERROR_FILE already set and
        // does not capture its own.
        broadcastError(
            eventName,
            errorDomain,
            errorStatusCode?.toString(),
            throwable.message,
            attributes + mapOf(ERROR_FILE to getFileName(2), ERROR_LINE to getLineNumber(2))
        )
    }

    fun broadcastError(
        eventName: MetricsEventName,
        errorDomain: String?,
        errorCode: String?,
        errorDescription: String?,
        attributes: Map<MetricsAttributeName, String> = mapOf()
    ) {
        // Only ERROR_FILE is checked. If a caller passes ERROR_LINE without ERROR_FILE, the
        // computed line replaces it. If it passes ERROR_FILE alone, no line is added.
        val fileAndLine =
            if (attributes.containsKey(ERROR_FILE)) emptyMap() else mapOf(
                ERROR_FILE to getFileName(2),
                ERROR_LINE to getLineNumber(2)
            )
        // Null domain, code or description drops that key rather than sending an empty value.
        val errorParams =
            mapNotNullOf(ERROR_DOMAIN to errorDomain, ERROR_CODE to errorCode, ERROR_DESCRIPTION to errorDescription)
        // The explicit error arguments override the same keys in attributes, but screen attributes
        // still override both.
        broadcastEvent(eventName, "error", attributes + errorParams + fileAndLine)
    }

    /**
     * Broadcast an event
     *
     * @param name The name of this event.
     * @param attributes Any additional attributes about the event.
     */
    fun broadcastEvent(
        name: MetricsEventName,
        category: String,
        attributes: Map<MetricsAttributeName, String> = emptyMap(),
        extraData: Map<String, String> = emptyMap(),
    ) {
        val categoryAttributes = mapOf(EVENT_CATEGORY to category, SCREEN_ID to screenId)
        // Later maps win on duplicate keys, so screen attributes override per-call attributes, and
        // EVENT_CATEGORY and SCREEN_ID always come from this context; callers cannot override
        // them.
        val allAttributes = attributes + screenAttributes + categoryAttributes
        MetricsEventBroadcaster.broadcastEvent(
            name.value,
            allAttributes,
            offeringId,
            extraData,
            isLoggedToAuthMetricsOnly = isLoggedToAuthMetricsOnly
        )
    }

    /**
     * Pairs with a null value are skipped. If a key repeats, the last non-null value is kept.
     */
    private fun <K, V> mapNotNullOf(vararg pairs: Pair<K, V?>) = buildMap {
        pairs.forEach { (key, value) -> value?.let { put(key, it) } }
    }
}
