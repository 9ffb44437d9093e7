package com.intuit.qbdsandroid.uicomponents

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieDrawable

/**
 * View model for SpinnerDialogFragment.
 * Currently, it holds the state of SpinnerDialogFragment. It also holds the timer to keep the spinnerDialog on for a specified duration
 */
internal class SpinnerDialogViewModel : ViewModel() {

    /**
     * Writable state stays private. Observers only get the read-only LiveData.
     */
    private val _dialogStateLiveData = MutableLiveData<SpinnerDialogFragment.SpinnerDialogUIState>()
    val dialogStateLiveData: LiveData<SpinnerDialogFragment.SpinnerDialogUIState> = _dialogStateLiveData

    /**
     * The timer is given viewModelScope, which is cancelled when this ViewModel is cleared.
     */
    private val _spinnerTimerStateForSuccess = Timer(viewModelScope)
    val spinnerTimerSuccess: LiveData<Timer.TimerState> = _spinnerTimerStateForSuccess.timerState

    /**
     * changes the dialog UI state with appropriate parameters.
     * @param message - Message to be displayed in spinner dialog. For ex., Loading
     * @param cta - Primary CTA text to be displayed in error spinner dialog. For ex: Try Again
     * @param imageResource - resource for the svg to be shown in the dialog
     * @param animationResource - resource for the lottie animations to be shown in the dialog
     */
    fun changeDialogState(message: String = "",
                          cta: String = "",
                          @DrawableRes imageResource: Int = 0,
                          @ColorRes imageTint: Int = 0,
                          @RawRes animationResource: Int = 0,
                          animationRepeatCount: Int = LottieDrawable.INFINITE
    ) {
        // postValue may be called from any thread. If it is called several times before the main
        // thread runs, observers get only the last state.
        _dialogStateLiveData.postValue(
                SpinnerDialogFragment.SpinnerDialogUIState(message, cta, imageResource,imageTint, animationResource, animationRepeatCount)
        )

    }

    /**
     * start a timer for provided duration
     * @param duration - duration in millisecond after which timer live data get set again to 0 and stops.
     */
    fun startTimer(duration: Long) = _spinnerTimerStateForSuccess.run(duration)

    /**
     * reset and sets the timer live data
     * @return the value of the timer
     */
    fun getTimerValueAndReset(): Timer.TimerState = _spinnerTimerStateForSuccess.getTimerValueAndStop()
}
