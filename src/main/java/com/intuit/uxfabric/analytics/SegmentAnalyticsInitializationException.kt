package com.intuit.uxfabric.analytics

import java.io.IOException

/**
 * An exception to track initialization errors
 */
class SegmentAnalyticsInitializationException(msg: String) : IOException(msg)
