/*
 * Detaches the given observer from its owner's lifecycle when the disposable effect that returned
 * this result is disposed, so the observer stops receiving events.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class TimesheetListScreenObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
