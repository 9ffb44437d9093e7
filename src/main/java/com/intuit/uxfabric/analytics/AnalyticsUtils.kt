package com.intuit.uxfabric.analytics

import com.intuit.uxfabric.analytics.interfaces.Analytics.ECS

/**
 * Internal Analytics utility functions.
 */
object AnalyticsUtils {

  /**
   * A helper for safely putting key, value pairs into a map, replacing <code>null</code> values with {@link ECS#NoValueProvided}.
   * Data should not be silently dropped in case of a <code>null</code> value.
   *
   * @param map a mutable map to change
   * @param key the key which will be put into <code>map</code>
   * @param obj the value which will be associated with <code>key</code>
   */
  fun safePut(map: MutableMap<String, Any?>, key: String, obj: Any?) {
    // A null value is stored as ECS.NoValueProvided, so the key is always present; any existing
    // value for key is replaced.
    map[key] = obj ?: ECS.NoValueProvided
  }
}
