package com.intuit.uxfabric.utils.config

import com.intuit.uxfabric.utils.util.UrlPerEnv

import java.util.HashMap

/**
 * Data holding JSON wrapper for the shell config.
 */
data class ShellConfigJSON(
    var widgetSpecServiceClassName: String? = null,
    var qboHydrationUrl: UrlPerEnv? = null,
    var qboHeaderEdgeTypeKey: String? = null,
    var qboHeaderEdgeType: String? = null,

    // TTO -> Path
    var ttoHydrationUrl: HashMap<String, String>? = null,

    // IUS -> Path
    var iusHydrationUrl: HashMap<String, String>? = null,

)
