package com.intuit.uxfabric.appupdate

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.intuit.uxfabric.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] subclass that only passes events to the [Observer] when
 * [MutableLiveData.setValue] is called.
 *
 * @param <T> Observable live data event.
 */
internal class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only one observer gets each value, because the first wrapper to run clears the shared
        // flag and the others then skip it.
        if (hasActiveObservers()) {
            Logger.logWarn(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer { t ->
            if (mPending.compareAndSet(true, false)) {
                // The flag is cleared before this call, so a value is delivered at most once.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is raised before super.setValue so the wrapper observers, which LiveData calls
        // synchronously on the main thread, find it set when the value is dispatched.
        mPending.set(true)
        super.setValue(t)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
