package com.intuit.authz.cache

/**
 * The stored authorization decisions of the current user and realm, as JSON text.
 */
class DecisionsCache internal constructor(private val storage: DecisionsCacheStorage) {
    fun setCacheFile(fileName: String) {
        storage.setCacheFile(fileName)
    }

    /** The stored decisions; null when none are stored. */
    fun readDecisions(): String? = if (storage.decisionsExist()) storage.readDecisions() else null

    fun write(decisions: String) {
        storage.writeDecisions(decisions)
    }
}
