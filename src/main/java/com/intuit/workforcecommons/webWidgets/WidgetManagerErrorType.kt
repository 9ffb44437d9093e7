/*
 * Classifies widget failures: NETWORK for recognised timeouts, OTHER otherwise.
 */
package com.intuit.workforcecommons.webWidgets

enum class WidgetManagerErrorType { OTHER, NETWORK }
