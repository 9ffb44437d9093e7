package com.brivador.android.rtb.modules.analyticsEngine

/**
 * Segment write key used by SegmentAnalyticsManager. The real key is a secret and is not part of
 * the tree; this placeholder only satisfies the SDK's non-empty check (events go to the stand-in).
 */
internal const val segmentApiKey = "segment-write-key-placeholder"
