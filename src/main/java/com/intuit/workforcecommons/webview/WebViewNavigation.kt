/*
 * Pairs a navigation action with an optional destination that defaults to null.
 */
package com.intuit.workforcecommons.webview

data class WebViewNavigation(
    val type: WebViewNavigationType,
    val route: WebViewNavigationRoute? = null
)
