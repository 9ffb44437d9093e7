/*
 * Holds the spinner dialog's display state and a success timer as LiveData for the dialog to
 * observe. changeDialogState publishes a whole new state object, while startTimer and
 * getTimerValueAndReset drive a Timer built on viewModelScope.
 */
package com.intuit.coreui.uicomponents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.coreui.uicomponents.SpinnerDialogFragment.SpinnerDialogUIState

class SpinnerDialogViewModel : ViewModel() {

    private val _dialogStateLiveData = MutableLiveData<SpinnerDialogUIState>()
    val dialogStateLiveData: LiveData<SpinnerDialogUIState> = _dialogStateLiveData

    private val _spinnerTimerStateForSuccess = Timer(viewModelScope)
    val spinnerTimerSuccess: LiveData<Timer.TimerState> = _spinnerTimerStateForSuccess.timerState

    fun changeDialogState(
        message: String = "",
        cta: String = "",
        imageResource: Int = 0,
        imageTint: Int = 0,
        animationResource: Int = 0,
        animationRepeatCount: Int = -1
    ) {
        // postValue lets callers use any thread; if several states are posted before the main
        // thread handles them, only the last one is delivered.
        _dialogStateLiveData.postValue(
            SpinnerDialogUIState(
                message,
                cta,
                imageResource,
                imageTint,
                animationResource,
                animationRepeatCount
            )
        )
    }

    fun startTimer(duration: Long) {
        _spinnerTimerStateForSuccess.run(duration)
    }

    fun getTimerValueAndReset(): Timer.TimerState {
        return _spinnerTimerStateForSuccess.getTimerValueAndStop()
    }
}
