/*
 * Process-wide holder for the app's asset alias, per-widget aliases and the fixed shell alias.
 */
package com.intuit.uxfabric.logging

internal object AssetManager {
    var appAssetAlias: String? = null

    var widgetAssetAliasMap: MutableMap<String, String> = mutableMapOf()

    const val shellAssetAlias: String = "Intuit.app.shell.mobile.android"
}
