/*
 * Outcome of loading a widget: an error type, or a hydrated web view of unchecked type that may be
 * null.
 */
package com.intuit.workforcecommons.webWidgets

sealed class WidgetLoadResponse {
        class Error(val errorType: WidgetManagerErrorType): WidgetLoadResponse()
        class Success(val hydratedWebView: Any?): WidgetLoadResponse()
    }
