/*
 * Tells the remote config service which JSON file holds the learning resources for end-to-end and
 * production builds, supplies a fallback DTO, and keeps results in memory.
 */
package com.intuit.workforcecommons.i4e

import com.intuit.workforcecommons.config.RemoteConfigCacheType
import com.intuit.workforcecommons.config.RemoteConfigInterface

object I4ERemoteConfig : RemoteConfigInterface<I4EDto> {
    override val e2eFileName: String
        get() = "QBTime-education-e2e.json"
    override val prodFileName: String
        get() = "QBTime-education-prod.json"
    /**
     * Built once, on first access; its empty list means every lookup by source finds nothing.
     */
    override val fallbackDTO: I4EDto by lazy {
        I4EDto(
            personalFinanceViewAllLink = "https://education.example/embeddedLesson",
            i4eData = listOf()
        )
    }
    override val cacheType: RemoteConfigCacheType
        get() = RemoteConfigCacheType.IN_MEMORY
}
