/*
 * Models the outcome of an update check: a blocking or non-blocking prompt with title, message and
 * url, no prompt, or an AppShellError. Being sealed, its subtypes can be matched exhaustively in a
 * `when`.
 */
package com.intuit.uxfabric.appupdate

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError

/**
 * The two Show subclasses override title and message; DontShow and Error keep both at their null
 * defaults.
 */
sealed class UpdateManagerComparisonResult(
        open var title: String? = null, open var message: String? = null) {
    /**
     * Blocking update is available
     */
    data class ShowBlocking(override var title: String?, override var message: String?, val url: String) : UpdateManagerComparisonResult(title, message)
    /**
     * Non-blocking update is available
     */
    data class ShowNonBlocking(override var title: String?, override var message: String?, val url: String) : UpdateManagerComparisonResult(title, message)
    /**
     * Don't show any message
     */
    class DontShow : UpdateManagerComparisonResult()
    /**
     *Error occurred
     */
    data class Error(val error: AppShellError) : UpdateManagerComparisonResult()


}
