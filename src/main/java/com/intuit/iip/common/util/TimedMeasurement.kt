package com.intuit.iip.common.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * A timed measurement starts the timer at its instantiation and stops it at the `stop` method.
 * The results of it can be retrieved through the `stop` methods return value
 */
class TimedMeasurement(
    private val lifecycleOwner: LifecycleOwner? = ProcessLifecycleOwner.get()
) {
    private var timeStarted = 0L
    /**
     * Once set, this stays true for the life of the instance.
     */
    private var didEnterBackgroundWhileExecuting: Boolean = false

    private val lifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Any pause while measuring counts as entering the background
            if (event == Lifecycle.Event.ON_PAUSE) {
                didEnterBackgroundWhileExecuting = true
            }
        }
    }

    init {
        start()
    }

    private fun start() {
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not skew
        // the result.
        timeStarted = SystemClock.elapsedRealtime()

        addLifeCycleEventObserver()
    }

    /**
     * Stops the elapsed time measurement
     * @return Elapsed time in fractions of seconds (eg: 43.8, 153.3, 0.2)
     */
    fun stop(): Double {
        removeLifeCycleEventObserver()

        // For example, 43800 ms elapsed returns 43.8. Repeated calls all measure from the same
        // start.
        return (SystemClock.elapsedRealtime() - timeStarted) / 1000.0
    }

    //region lifecycle observers
    private fun addLifeCycleEventObserver() {
        // The observer is added through the main looper, so it registers asynchronously. A pause
        // before this post runs is not recorded.
        Handler(Looper.getMainLooper()).post {
            // With a null owner nothing observes, and the background flag stays false.
            lifecycleOwner?.lifecycle?.addObserver(lifecycleEventObserver)
        }
    }

    private fun removeLifeCycleEventObserver() {
        // Removal is also deferred, so a pause between stop() and this post can still set the
        // flag.
        Handler(Looper.getMainLooper()).post {
            lifecycleOwner?.lifecycle?.removeObserver(lifecycleEventObserver)
        }
    }

    fun didEnterBackgroundWhileExecuting() = didEnterBackgroundWhileExecuting
    //endregion
}
