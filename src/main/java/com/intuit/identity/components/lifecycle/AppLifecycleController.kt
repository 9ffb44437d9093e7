package com.intuit.identity.components.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app process's lifecycle ([ProcessLifecycleOwner]) and tells its
 * [AppLifecycleObserver]s when the app enters the foreground (start), resumes, or enters the
 * background (stop).
 */
class AppLifecycleController(
    private val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get(),
) {
    private val observers = CopyOnWriteArrayList<AppLifecycleObserver>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isObserving = false

    private val processObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            observers.forEach { it.onAppEnterForeground() }
        }

        override fun onResume(owner: LifecycleOwner) {
            observers.forEach { it.onAppResume() }
        }

        override fun onStop(owner: LifecycleOwner) {
            observers.forEach { it.onAppEnterBackground() }
        }
    }

    /** Adds [observer]; the process lifecycle is observed from the first one on. */
    fun addLifecycleObserver(observer: AppLifecycleObserver) {
        observers.add(observer)
        runOnMain {
            if (!isObserving) {
                isObserving = true
                lifecycleOwner.lifecycle.addObserver(processObserver)
            }
        }
    }

    fun removeLifecycleObserver(observer: AppLifecycleObserver) {
        observers.remove(observer)
    }

    /** Stops following the process lifecycle; the observers are no longer told. */
    fun stopObserving() {
        runOnMain {
            if (isObserving) {
                isObserving = false
                lifecycleOwner.lifecycle.removeObserver(processObserver)
            }
        }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
