/*
 * Adds shell tracking fields to an event's context map rather than its data. It starts from
 * NoValueProvided for org, scope and purpose, and always sets platform to android. When a context
 * delegate exists, its widget info and additional context info overwrite these values. The result
 * is then merged into the caller's context, filling only missing or placeholder entries; eventData
 * passes through untouched.
 */
package com.intuit.uxfabric.analytics

import com.intuit.uxfabric.analytics.interfaces.Analytics.ECS
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.Logger

/**
 * A filter that adds shell specific tracking parameters
 * @param [contextDelegate] A contextDelegate to provide AdditionalContextInfo and values that are defined by the sandBox.
 */
class ShellFilter(private val contextDelegate: IContextDelegate?): IAnalyticsFilter {

    companion object {
        internal const val TAG = "ShellFilter"
    }

    override fun evaluateEvent(analyticsData: AnalyticsData): AnalyticsData {
        val eventName = analyticsData.eventName
        val eventData = analyticsData.eventData
        val context = analyticsData.context

        // A LinkedHashMap, so keys are merged in the order they were inserted.
        val newContext : MutableMap<String, Any?> = LinkedHashMap()

        newContext[ECS.Field.org.value] = ECS.NoValueProvided
        newContext[ECS.Field.scope.value] = ECS.NoValueProvided
        newContext[ECS.Field.purpose.value] = ECS.NoValueProvided
        newContext[ECS.Field.platform.value] = ECS.Platform.android

        // Unlike ECSFilter, the widget keys are added only when widgetInfo is non-null; there are
        // no placeholders for them.
        contextDelegate?.run {
            // Add widget info
            contextDelegate.widgetInfo?.let {
                AnalyticsUtils.safePut(newContext, "widgetId", it.widgetId)
                AnalyticsUtils.safePut(newContext, "widgetVersion", it.widgetVersion)
            }

            // Values the callback writes after the merge below has run are not copied into the
            // event.
            contextDelegate.getAdditionalContextInfo(object: ICompletionCallback<Map<String, Any>>{
                override fun onSuccess(value: Map<String, Any>?) {
                    value?.run {
                        AnalyticsUtils.safePut(newContext, ECS.Field.org.value, get(ECS.Field.org.value))
                        AnalyticsUtils.safePut(newContext, ECS.Field.scope.value, get(ECS.Field.scope.value))
                        AnalyticsUtils.safePut(newContext, ECS.Field.purpose.value, get(ECS.Field.purpose.value))
                    }
                }

                override fun onFailure(obj: AppShellError) {
                    Logger.logInfo(TAG, "Failure attempting to get Additional Context Info from ContextDelegate: $obj")
                }
            })
        } ?: Logger.logInfo(TAG, "ContextDelegate null in ShellFilter")

        // The caller's context is modified in place. For example, a context of {"org":"x"} keeps
        // "x" and gains scope, purpose and platform. A null context is replaced by newContext.
        if(context != null) {
            newContext.keys.forEach {
                if(context[it] == null || context[it] == ECS.NoValueProvided) {
                    AnalyticsUtils.safePut(context, it, newContext[it])
                }
            }

            return AnalyticsData(eventName, eventData, context)
        } else {
            return AnalyticsData(eventName, eventData, newContext)
        }
    }
}
