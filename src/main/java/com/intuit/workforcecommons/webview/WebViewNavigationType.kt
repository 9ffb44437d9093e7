/*
 * Actions a page may request; navigate uppercases input before matching.
 */
package com.intuit.workforcecommons.webview

enum class WebViewNavigationType {
    PRESENT, PUSH, DISMISS
}
