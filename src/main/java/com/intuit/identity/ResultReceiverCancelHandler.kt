/*
 * A completion handler that calls the result receiver's onCancel when the job ends, whatever the
 * cause, including a null one.
 */
package com.intuit.identity

import com.intuit.identity.internal.signinup.SignInUpResultReceiver
import kotlinx.coroutines.CompletionHandler

internal class ResultReceiverCancelHandler(
    private val resultReceiver: SignInUpResultReceiver
) : CompletionHandler {

    override fun invoke(cause: Throwable?) {
        resultReceiver.onCancel()
    }
}
