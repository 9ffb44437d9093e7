package com.intuit.identity

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Writes the app process's lifecycle changes to the identity log.
 */
internal class IntuitLifecycleObserverHandler(
    private val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()
) {
    fun handleLifecycle() {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            Logger.getInstance().logInfo("App lifecycle: $event")
        })
    }
}
