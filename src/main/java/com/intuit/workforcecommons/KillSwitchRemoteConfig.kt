/*
 * Describes the kill-switch remote config with separate e2e and production file names. Its
 * fallback is an empty KillSwitchDto, created lazily once, and it uses the persistent cache type.
 */
package com.intuit.workforcecommons

import com.intuit.workforcecommons.config.RemoteConfigCacheType
import com.intuit.workforcecommons.config.RemoteConfigInterface

object KillSwitchRemoteConfig : RemoteConfigInterface<KillSwitchDto> {
    override val e2eFileName: String get() = "QBTime-kill-switch-e2e.json"
    override val prodFileName: String get() = "QBTime-kill-switch-prd.json"
    override val fallbackDTO: KillSwitchDto by lazy { KillSwitchDto() }
    override val cacheType: RemoteConfigCacheType get() = RemoteConfigCacheType.PERSISTENT
}
