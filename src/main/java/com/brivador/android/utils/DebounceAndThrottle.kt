package com.brivador.android.utils

import android.view.View
import androidx.databinding.BindingAdapter
import com.intuit.workforcecommons.ThreadUtil
import com.intuit.workforcecommons.util.SystemWrapper
import java.util.WeakHashMap
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Earliest time (in millis) at which the next event for a given key is allowed
private val activeThrottles = WeakHashMap<Any, Long>()
/**
 * Keys are held weakly, so an entry disappears once its key is garbage collected.
 */
private val activeDebounces = WeakHashMap<Any, Job>()
/**
 * This scope is never cancelled; debounce jobs run here and only stop when cancelled by a newer
 * call.
 */
private val coroutineScope = CoroutineScope(Dispatchers.IO)

/**
 * Runs the handler at once, then drops calls for the same key until the interval passes. With 500
 * ms, a call at t=1000 runs, one at t=1200 is dropped, and one at t=1500 runs.
 */
fun throttle(key: Any, interval: Duration, handler: () -> Unit) {
    synchronized(activeThrottles) {
        // Check if we should allow this event
        val now = SystemWrapper.currentTimeMillis()
        // A key with no entry passes, because it gets now as its allowed time.
        val when_allow = activeThrottles[key] ?: now
        if (now >= when_allow) {
            handler()
            // Record the earliest time for the next event
            activeThrottles[key] = now + interval.inWholeMilliseconds

            // Cleanup
            if (activeThrottles.size > 1) {
                // Drops keys whose window has ended. The filter builds a copy, so removing entries
                // from the map while looping is allowed.
                activeThrottles.filter { it.value < now }.forEach { (listener, _) ->
                    activeThrottles.remove(listener)
                }
            }
        }
    }
}

/**
 * Only the last call within the interval runs, one interval after that call.
 */
fun debounce(key: Any, interval: Duration, handler: () -> Unit) {
    synchronized(activeDebounces) {
        //cancel any previous delays
        activeDebounces[key]?.cancel()

        // Record whether this handler runs on main thread
        val isMainThread = ThreadUtil.isMainThread()

        // Kick off a new delay
        val job = coroutineScope.launch {
            // Cancelling during the delay stops the handler from running.
            delay(interval.inWholeMilliseconds)
            // Handlers from main-thread callers return to the main thread; others run on an IO
            // thread.
            if (isMainThread) {
                withContext(Dispatchers.Main) {
                    handler()
                }
            } else {
                handler()
            }
        }
        activeDebounces[key] = job

        //cleanup
        if (activeDebounces.size > 1) {
            // The job just stored is still active, so it is never removed here.
            activeDebounces.filter { it.value.isCancelled || it.value.isCompleted }.forEach { (listener, _) ->
                activeDebounces.remove(listener)
            }
        }
    }
}

/**
 * Dispatches click listeners through a [ThrottledClickListener].
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val throttledClickListener = object : ThrottledClickListener() {
        override fun onThrottleClick(v: View) {
            onSafeClick(v)
        }
    }

    setOnClickListener(throttledClickListener)
}


/**
 * Dispatches click listeners through a [ThrottledClickListener].
 * Call this extension function from layouts like so:
 *      android:onSafeClick="@{() -> viewModel.onClick(item)}"
 */
@BindingAdapter("onSafeClick")
fun View.setSafeClickListener(onClick: () -> Unit) {
    setSafeOnClickListener { onClick() }
}
