package com.intuit.identity.http.remediation

import android.os.Bundle
import androidx.activity.addCallback
import com.intuit.identity.InternalEvent
import com.intuit.networking.remediation.RemediationCanceledException

/**
 * Abstract base [Activity] utilized by remediations who need an [Activity] to display a UI. Uses
 * the "EventId" [Intent] extra to tie the emitted events to a single remediation. Has functions
 * that can be called to signify completion or cancellation of the remediation, resulting in
 * [InternalEvent.Remediation.Completed] and [InternalEvent.Remediation.Canceled] respectively. It
 * is up to the child [Activity] to determine how/when a remediation completes or is canceled.
 */
abstract class RemediationActivity : IdentityClientActivity() {
    /**
     * Lazy, so a missing "EventId" extra throws RemediationCanceledException only when the
     * remediation is completed or canceled.
     */
    private val eventId: String by lazy {
        intent.getStringExtra("EventId") ?: throw RemediationCanceledException
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to this activity's lifecycle. It overrides the default back handling, so back
        // routes through onBackPressedCallback instead of just finishing.
        onBackPressedDispatcher.addCallback(this) {
            onBackPressedCallback()
        }
    }

    /**
     * Overridable callback executed whenever the back press is dispatched. The default
     * behavior is to call [cancelRemediation], cancelling the current remediation. Child
     * [Activity]s can override this function to determine procedure depending on context.
     */
    protected open fun onBackPressedCallback() {
        cancelRemediation()
    }

    fun completeRemediation() {
        // The event is tagged with eventId before finishing. The tryEmit result is ignored, and
        // the activity finishes either way.
        identityClient.internalEvents.tryEmit(InternalEvent.Remediation.Completed(eventId))
        finish()
    }

    fun cancelRemediation() {
        identityClient.internalEvents.tryEmit(InternalEvent.Remediation.Canceled(eventId))
        finish()
    }
}
