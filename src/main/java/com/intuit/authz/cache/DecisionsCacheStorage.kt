package com.intuit.authz.cache

import java.io.IOException

/**
 * Interface providing decisions cache storage functions (set/get cache file, check if the decisions cache file exists, read from cache, write to cache)
 */
internal interface DecisionsCacheStorage {
    /**
     * Set the cache file
     * @param fileName name of the file used to cache decisions
     */
    fun setCacheFile(fileName: String)

    /**
     * @return true if the decisions cache file exists; otherwise false
     */
    fun decisionsExist(): Boolean

    /**
     * @return the cached authorization decisions
     */
    @Throws(IOException::class)
    fun readDecisions(): String

    /**
     * Write authorization decisions to the cache
     * @param decisions authorization decisions to cache
     */
    @Throws(IOException::class)
    fun writeDecisions(decisions: String)
}
