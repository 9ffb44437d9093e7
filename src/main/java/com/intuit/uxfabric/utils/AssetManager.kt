package com.intuit.uxfabric.utils

/**
 * Process-wide state. widgetAssetAliasMap is typed as a read-only Map, so replace it whole.
 */
object AssetManager {

    /* static by app developer */
    var appAssetAlias: String? = null

    /* runtime dynamically */
    var widgetAssetAliasMap: Map<String, String> = mutableMapOf()

    /* fixed by the shell */
    const val shellAssetAlias = "Intuit.app.shell.mobile.android"
}
