/*
 * Mutable holder for an app shell's name, plugin configs and navigation root.
 */
package com.intuit.uxfabric.web.plugin

import java.util.ArrayList

class AppShellConfig {
    var appName: String? = null
     var pluginsConfig: ArrayList<PluginConfig>? = null
     var navigationRoot: String? = null
}
