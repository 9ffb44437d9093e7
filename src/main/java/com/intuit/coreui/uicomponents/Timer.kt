package com.intuit.coreui.uicomponents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class Timer(val scope: CoroutineScope) {

    private var requestedStopTimer = false
    private var timerJob: Job? = null
    private var postedState: TimerState = TimerState.Stopped
    private val _timerState = MutableLiveData<TimerState>().apply { this.postValue(TimerState.Stopped) }
    /**
     * Observers get only changes of state, so calling stop() while already Stopped emits nothing.
     */
    val timerState: LiveData<TimerState> = _timerState.distinctUntilChanged()

    enum class TimerState {
        Stopped,
        Running,
        Triggered
    }

    /**
     * Starts the timer unless it is already running. After [timerDuration] milliseconds the state
     * becomes [TimerState.Triggered], unless the scope is no longer active or the timer was reset.
     */
    fun run(timerDuration: Long) {
        if (postedState != TimerState.Running) {
            postedState = TimerState.Running
            _timerState.postValue(TimerState.Running)
            // Cleared here so that a reset made before this run does not keep it from triggering.
            requestedStopTimer = false
            timerJob = scope.launch {
                try {
                    delay(timerDuration)
                    // Return early without triggering when cancelled or reset.
                    if (!isActive || requestedStopTimer) return@launch

                    trigger()
                } catch (e: kotlinx.coroutines.CancellationException) {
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
        // The value stays null until the posted initial Stopped is delivered, and null is read as
        // Stopped.
        val res: TimerState = _timerState.value ?: TimerState.Stopped
        stop()
        return res
    }

    /**
     * Resets the existing timer: a pending run will not trigger, and the state becomes
     * [TimerState.Stopped].
     */
    fun resetTimer() {
        requestedStopTimer = true
        timerJob?.cancel()
        stop()
    }
}
