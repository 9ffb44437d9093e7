package com.intuit.identity.components.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.intuit.identity.telemetry.data.DeviceIdentifier
import java.util.concurrent.CopyOnWriteArrayList

/** The app lifecycle events [AppLifecycleController.observe] reports. */
enum class AppLifecycleEventType { ACTIVITY_LAUNCHED, FOREGROUND, RESUME, BACKGROUND }

/**
 * Follows the app process's lifecycle ([ProcessLifecycleOwner]) and tells its
 * [AppLifecycleObserver]s when the app enters the foreground (start), resumes, or enters the
 * background (stop).
 */
class AppLifecycleController(
    private val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get(),
    private val deviceIdentifier: DeviceIdentifier? = null,
) {
    private val observers = CopyOnWriteArrayList<AppLifecycleObserver>()
    private val callbacks = CopyOnWriteArrayList<(AppLifecycleEventType, DeviceIdentifier?, List<AppLifecycleEventType>) -> Unit>()
    /** Events not yet handed to a callback, oldest first. */
    private val metricQueue = mutableListOf<AppLifecycleEventType>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isObserving = false

    private val processObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            observers.forEach { it.onAppEnterForeground() }
            report(AppLifecycleEventType.FOREGROUND)
        }

        override fun onResume(owner: LifecycleOwner) {
            observers.forEach { it.onAppResume() }
            report(AppLifecycleEventType.RESUME)
        }

        override fun onStop(owner: LifecycleOwner) {
            observers.forEach { it.onAppEnterBackground() }
            report(AppLifecycleEventType.BACKGROUND)
        }
    }

    /**
     * Hands [callback] every later lifecycle event with the device identifier and the events queued
     * since the last one was handed out (this one included); the process lifecycle is observed from now on.
     */
    fun observe(callback: (eventType: AppLifecycleEventType, deviceIdentifier: DeviceIdentifier?, metricQueue: List<AppLifecycleEventType>) -> Unit) {
        callbacks.add(callback)
        runOnMain { startObserving() }
    }

    /** Reports that an activity of the app was launched. */
    fun activityLaunched() {
        report(AppLifecycleEventType.ACTIVITY_LAUNCHED)
    }

    private fun report(eventType: AppLifecycleEventType) {
        val queued = synchronized(metricQueue) {
            metricQueue.add(eventType)
            if (callbacks.isEmpty()) return
            metricQueue.toList().also { metricQueue.clear() }
        }
        callbacks.forEach { it(eventType, deviceIdentifier, queued) }
    }

    private fun startObserving() {
        if (!isObserving) {
            isObserving = true
            lifecycleOwner.lifecycle.addObserver(processObserver)
        }
    }

    /** Adds [observer]; the process lifecycle is observed from the first one on. */
    fun addLifecycleObserver(observer: AppLifecycleObserver) {
        observers.add(observer)
        runOnMain { startObserving() }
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
