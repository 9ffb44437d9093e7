package com.intuit.identity

import android.content.Context
import com.intuit.identity.internal.IdentityLibrary

/**
 * Initialize library with application context
 * @param context Application context to use within the library
 */
fun initializeIntuitIdentity(
    context: Context,
    metricsListener: MetricEventBroadcasterDelegate,
    logLevel: IdentityLogLevel = IdentityLogLevel.Info,
    logListener: IdentityLogListener? = null,
) = IdentityLibrary.initialize(context, metricsListener, true, logLevel, logListener)

/**
 * Initialize library with application context
 * @param context Application context to use within the library
 */
@Deprecated(message = "This overload with `enableRiskLocationCollection` should only be used if the Play Store issues a warning about ThreatMetrix location collection, and it needs to be disabled.", replaceWith = ReplaceWith(""))
fun initializeIntuitIdentity(
    context: Context,
    metricsListener: MetricEventBroadcasterDelegate,
    enableRiskLocationCollection: Boolean,
    logLevel: IdentityLogLevel = IdentityLogLevel.Info,
    logListener: IdentityLogListener? = null,
) = IdentityLibrary.initialize(
    context,
    metricsListener,
    enableRiskLocationCollection,
    logLevel,
    logListener,
)
