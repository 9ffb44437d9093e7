/*
 * One developer-menu row for each DevEnvironment. The title and subtitle come from env when the
 * row is built. A tap opens DevModeService's subdomain alert for that environment and passes the
 * environment the alert returns to completion. The menu stays open.
 */
package com.brivador.android.modules.devMode.tools

import com.intuit.workforcecommons.network.DevEnvironment
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.utils.DevModeService

class DevEnvTool(val env: DevEnvironment, val completion: (devEnv: DevEnvironment) -> Unit) :
    DevTool {
    override var isToolForBoth = true
    override var showInList = true
    override var showArrow = true
    /**
     * Initializers run in order, and env is a constructor property, so it is already set when
     * setTitle and setSubtitle read it.
     */
    override var title: String = setTitle()
    override var subtitle: String = setSubtitle()
    override var isLoggedInTool = false
    override var dismissedWhenTapped: Boolean = false

    override fun onClick() {
        DevModeService.showSubDomainAlert(env) {
            completion(it)
        }
    }

    private fun setTitle(): String {
        // As an expression, this when must cover every case, so a new DevEnvironment value needs a
        // branch here and in setSubtitle.
        return when (env) {
            DevEnvironment.PROD -> "Acme prod"
            DevEnvironment.E2E -> "Acme end to end"
        }
    }

    private fun setSubtitle(): String {
        return when (env) {
            DevEnvironment.PROD -> DEV_ENV_SUBTITLE_PROD
            DevEnvironment.E2E -> DEV_ENV_SUBTITLE_E2E
        }
    }

    companion object {
        const val DEV_ENV_SUBTITLE_PROD = "live.backend.example"
        const val DEV_ENV_SUBTITLE_E2E = "test.backend.example"
    }
}
