/*
 * Names the remote JSON supplying survey spacing hours; the default fallback object is built
 * lazily, once.
 */
package com.brivador.android.modules.survey

import com.intuit.workforcecommons.config.RemoteConfigInterface

object PrsRemoteConfig : RemoteConfigInterface<PrsRemoteConfigData> {
    override val prodFileName = "QBTime-default-prs.json"
    override val fallbackDTO by lazy { PrsRemoteConfigData() }
}
