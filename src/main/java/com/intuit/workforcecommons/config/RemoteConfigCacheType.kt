/*
 * Chooses whether remote config is cached only in memory or persisted.
 */
package com.intuit.workforcecommons.config

enum class RemoteConfigCacheType {
    IN_MEMORY,
    PERSISTENT
}
