/*
 * Closed set of widget states. The singletons mark progress, and every Error carries a failure
 * reason.
 */
package com.intuit.workforcecommons.webWidgets

sealed class WebWidgetState {
    object Ready : WebWidgetState()

    object Loading : WebWidgetState()

    object Loaded : WebWidgetState()

    object StepUpRequired : WebWidgetState()

    open class Error(val errorReason: WebWidgetFailureReasons) : WebWidgetState()

    /**
     * NoInternet and AuthError extend Error. A `when` that checks Error first therefore also
     * catches both.
     */
    class NoInternet(errorReason: WebWidgetFailureReasons) : Error(errorReason = errorReason)

    class AuthError(errorReason: WebWidgetFailureReasons) : Error(errorReason = errorReason)
}
