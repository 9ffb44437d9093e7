package com.intuit.workforcecommons.config

import com.intuit.workforcecommons.util.CommonDevEnvironment
import com.intuit.workforcecommons.util.CommonDevModeService

interface RemoteConfigInterface<T: Any> {
    val fallbackDTO: T
    /**
     * Defaults to fallbackDTO's runtime class, so a subclass fallback makes responses deserialize
     * as that subclass.
     */
    val responseClass: Class<out T>
        get() = fallbackDTO.javaClass
    val prodFileName: String
    val e2eFileName: String?
        get() = null
    /**
     * Evaluated on every read, so the chosen file follows the current dev environment. The E2E
     * file is used only when one is set and the environment is E2E.
     */
    val fileName: String
        get() = e2eFileName.let { e2eFileName ->
            // if no e2e filename provided, use the production file
            if (e2eFileName == null) prodFileName
            else
                // If app launched not in E2E use default production config
                if (CommonDevModeService.currentDevEnvironment != CommonDevEnvironment.E2E) prodFileName
                // If app launched in E2E, use e2e specific configs with e2e data
                else e2eFileName
        }
    val cacheType: RemoteConfigCacheType
        get() = RemoteConfigCacheType.IN_MEMORY
}
