/*
 * Destinations a page may name; navigate uppercases input before matching.
 */
package com.intuit.workforcecommons.webview

enum class WebViewNavigationRoute {
    HELP, COMPLETION
}
