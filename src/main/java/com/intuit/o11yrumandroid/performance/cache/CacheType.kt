package com.intuit.o11yrumandroid.performance.cache

import com.intuit.o11yrumandroid.performance.model.MarkMeasure
import com.intuit.o11yrumandroid.performance.model.NetworkMetric
import com.intuit.o11yrumandroid.performance.model.OobMetric
import com.intuit.o11yrumandroid.performance.model.framemetric.FrameMetric

/**
 * One item waiting in the event cache to be sent.
 */
sealed class CacheType

class PerformanceMetricCache(val markMeasure: MarkMeasure) : CacheType()

class NetworkMetricCache(val networkMetric: NetworkMetric) : CacheType()

class OutOfBoxMetricCache(val oobMetric: OobMetric) : CacheType()

class FrameMetricCache(val frameMetric: FrameMetric) : CacheType()
