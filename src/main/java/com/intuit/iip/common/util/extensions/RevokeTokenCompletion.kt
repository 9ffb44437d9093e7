package com.intuit.iip.common.util.extensions

import com.intuit.identity.Logger

/** Logs a failed token revocation and hands the failure to [completionHandler]. */
internal fun revokeTokenCompletionFailed(completionHandler: (Throwable?) -> Unit, exception: Exception) {
    Logger.getInstance().log(exception)
    completionHandler(exception)
}
