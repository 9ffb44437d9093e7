/*
 * Holds the production and e2e base URLs for app shell config.
 */
package com.intuit.uxfabric.performance

object Constants {
    const val APP_SHELL_CONFIG_PROD_BASE = "https://appshellconfig.config-cdn.example/"
    const val APP_SHELL_CONFIG_E2E_BASE = "https://appshellconfig-e2e.config-cdn.example/"
}
