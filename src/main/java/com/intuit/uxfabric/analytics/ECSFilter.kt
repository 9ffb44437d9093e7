/*
 * Fills in the standard ECS fields of an analytics event. The filter builds a map of defaults: the
 * device id, a prod sender purpose, and NoValueProvided placeholders for widget and
 * org/scope/purpose. It then overwrites those defaults with whatever the context delegate
 * supplies, and merges the result into the event data without replacing real values the caller
 * already set. The merge reads that map only after the delegate calls, so only values written by
 * then reach the event.
 */
package com.intuit.uxfabric.analytics

import com.intuit.uxfabric.analytics.interfaces.Analytics.ECS
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils

/**
 * A analytics filter that adds the standard ECS data to all events
 * @param [contextDelegate] A contextDelegate to provide AdditionalContextInfo and values that are defined by the sandBox.
 */
class ECSFilter(private val contextDelegate: IContextDelegate?) : IAnalyticsFilter {
    /**
     * Log tag taken from the runtime class name, which is "ECSFilter" here because the class is
     * final.
     */
    private val TAG = this.javaClass.simpleName

    override fun evaluateEvent(analyticsData: AnalyticsData): AnalyticsData {
        val eventName = analyticsData.eventName
        val eventData = analyticsData.eventData
        val context = analyticsData.context

        // Holds the defaults. Every key in it maps to a non-null value, because safePut turns null
        // into NoValueProvided.
        val newEvent = HashMap<String, Any?>()
        val sdkDelegate = contextDelegate

        // If getDeviceId() returns null, ivid is stored as NoValueProvided.
        safePut(newEvent, ECS.Field.ivid.value, Utils.getDeviceId())
        safePut(newEvent, ECS.Field.eventSenderPurpose.value, ECS.Purpose.prod.name)
        safePut(newEvent, "widgetId", ECS.NoValueProvided)
        safePut(newEvent, "widgetVersion", ECS.NoValueProvided)
        safePut(newEvent, ECS.Field.org.value, ECS.NoValueProvided)
        safePut(newEvent, ECS.Field.scope.value, ECS.NoValueProvided)
        safePut(newEvent, ECS.Field.purpose.value, ECS.NoValueProvided)

        sdkDelegate?.run {
            // Widget keys are already pre-filled above, so a null widgetInfo leaves them as
            // placeholders.
            widgetInfo?.let {
                safePut(newEvent, "widgetId", it.widgetId)
                safePut(newEvent, "widgetVersion", it.widgetVersion)
            }

            getAdditionalContextInfo(object : ICompletionCallback<Map<String, Any>?> {
                override fun onSuccess(value: Map<String, Any>?) {
                    // A null map, or a map missing a key, still yields NoValueProvided for that
                    // key through safePut.
                    value?.run {
                        safePut(newEvent, ECS.Field.org.value, get(ECS.Field.org.value))
                        safePut(newEvent, ECS.Field.scope.value, get(ECS.Field.scope.value))
                        safePut(newEvent, ECS.Field.purpose.value, get(ECS.Field.purpose.value))
                    }
                }

                override fun onFailure(obj: AppShellError) {
                    Logger.logInfo(TAG, "Failure attempting to get Additional Context Info from ContextDelegate: $obj")
                }
            })
        } ?: Logger.logInfo(TAG, "ContextDelegate null in ECSFilter")

        // The caller's eventData map is changed in place and returned. A key is written only when
        // it is absent, null or NoValueProvided. For example, {"widgetId":"abc"} keeps "abc" and
        // gains ivid. A null eventData is replaced by the defaults map.
        return eventData?.run {
            newEvent.keys.forEach { key ->
                if(get(key) == null || get(key) == ECS.NoValueProvided) {
                    safePut(this, key, newEvent[key])
                }
            }

            AnalyticsData(eventName, this, context)
        } ?: AnalyticsData(eventName, newEvent, context)
    }


    /**
     * Maps a null value to NoValueProvided, so a null entry never reaches the event.
     */
    private fun safePut(map:MutableMap<String, Any?>, key:String, value:Any?) {
        value?.let {
            map.put(key, it)
        } ?: run {
            map.put(key, ECS.NoValueProvided)
        }
    }
}
