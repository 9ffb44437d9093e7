package com.intuit.identity.components.lifecycle

/**
 * Told when the whole app moves between foreground and background.
 */
interface AppLifecycleObserver {
    fun onAppEnterForeground()

    fun onAppEnterBackground()

    fun onAppResume()
}
