/*
 * Bundles the host app, platform and environment details with the extension actions, features and
 * categories enabled.
 */
package com.intuit.uxfabric.web.extensionaction

data class EmbeddedAppInfo(
    val appID: String,
    val appName: String,
    val appVersion: String,
    val extensionActionsHandled: List<ActionsHandled>,
    val platformOS: String,
    val platformVersion: String,
    val env: String,
    val mobileShellVersion: String,
    val enabledFeatures: List<String>,
    val enabledCategories: List<String>
)
