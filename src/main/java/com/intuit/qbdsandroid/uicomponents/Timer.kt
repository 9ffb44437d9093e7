package com.intuit.qbdsandroid.uicomponents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class Timer(val scope: CoroutineScope) {
    enum class TimerState {
        Stopped,
        Running,
        Triggered
    }

    private val _timerState = MutableLiveData<TimerState>()
    /**
     * Repeated stop() calls reach observers as a single Stopped.
     */
    val timerState: LiveData<TimerState> = _timerState.distinctUntilChanged()
    internal var isStopTimerRequested = false
    private var timerJob: Job? = null
    private var postedState: TimerState = TimerState.Stopped

    init {
        _timerState.postValue(TimerState.Stopped)
    }

    fun run(timerDuration: Long) {
        // postValue applies later on the main thread, so the last posted state is checked.
        if (postedState != TimerState.Running) {
            postedState = TimerState.Running
            _timerState.postValue(TimerState.Running)
            // Cleared so that a reset made before this run does not suppress the new timer.
            isStopTimerRequested = false
            timerJob = scope.launch {
                try {
                    delay(timerDuration)
                } catch (e: CancellationException) {
                    return@launch
                }

                /* Trigger event here, only if the coroutine is still active and no reset was
                 * requested while we were sleeping. NOTE: if we're here after a
                 * CancellationException, we don't trigger due to the return@launch above */
                try {
                    // stop() alone does not set this flag, so a timer stopped with stop() still
                    // fires when the delay ends. Only resetTimer() suppresses it.
                    if (isActive && !isStopTimerRequested) {
                        trigger()
                    }
                } catch (e: CancellationException) {
                    // do nothing
                }
            }
        }
    }

    fun stop() {
        postedState = TimerState.Stopped
        _timerState.postValue(TimerState.Stopped)
    }

    fun trigger() {
        postedState = TimerState.Triggered
        _timerState.postValue(TimerState.Triggered)
    }

    fun getTimerValueAndStop(): TimerState {
        // The value is null until the initial post is applied, so null counts as Stopped.
        val timerState = _timerState.value ?: TimerState.Stopped
        stop()
        return timerState
    }

    /**
     * Prevents a pending timer from firing and stops it
     */
    fun resetTimer() {
        this.isStopTimerRequested = true
        timerJob?.cancel()
        stop()
    }
}
