/*
 * Completion callback that cancels whatever job the shared reference holds when it runs. It
 * ignores the cause and swallows any exception from cancelling.
 */
package com.intuit.identity.partnerauth

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class StartForResultCancelHandler(private val collectInternalEventsJob: Ref.ObjectRef<Job?>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        try {
            // The reference is read at call time, so a job stored after this handler was built is
            // still cancelled, and a null one is skipped.
            collectInternalEventsJob.element?.cancel()
        } catch (e: Exception) {

        }
    }

}
