package com.intuit.uxfabric.web.hydration

import android.view.View

import com.intuit.uxfabric.utils.config.ConfigManager

/**
 * Convenience wrapper around the passed [View] for hydration.
 */
data class WebViewWrapper(var view: View): View(ConfigManager.getAppContext())
