/*
 * Gives challenge view models shared LiveData for progress, interaction and error state, and runs
 * suspend actions off the main thread. Callers invoke apiCall on the main thread; it raises
 * isInProgress, runs the action on the IO dispatcher, and broadcasts optional success or failure
 * metrics. It then returns to Main to clear progress and publish any unhandled error.
 * errorDismissed resets that state once the UI has shown the error.
 */
package com.intuit.spc.authorization.ui.challenge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseChallengeViewModel(val metricsContext: MetricsContext?) : ViewModel() {

    init {
        // Fires once per view model instance; with a null metricsContext nothing is broadcast.
        metricsContext?.broadcastScreenLoaded()
    }

    val isInProgress = MutableLiveData(false)
    val isInteractionEnabled = MutableLiveData(true)
    val error = MutableLiveData<Throwable?>(null)

    open fun errorDismissed() {
        isInteractionEnabled.value = true
        error.value = null
    }

    protected fun apiCall(action: suspend () -> Unit) =
        apiCall(
            metricsSuccessEventName = null,
            metricsFailureEventName = null,
            action,
            null
        )

    protected fun apiCall(action: suspend () -> Unit, handleError: ((error: Throwable) -> Boolean)?) =
        apiCall(
            metricsSuccessEventName = null,
            metricsFailureEventName = null,
            action,
            handleError
        )

    protected fun apiCall(
        metricsSuccessEventName: MetricsEventName,
        metricsFailureEventName: MetricsEventName,
        action: suspend () -> Unit
    ) = apiCall(metricsSuccessEventName, metricsFailureEventName, action, null)

    fun apiCall(
        metricsSuccessEventName: MetricsEventName?,
        metricsFailureEventName: MetricsEventName?,
        action: suspend () -> Unit,
        handleError: ((error: Throwable) -> Boolean)?
    ) {
        // LiveData.value may only be set on the main thread, so apiCall must be called from there.
        isInProgress.value = true

        viewModelScope.launch(Dispatchers.IO) {
            try {
                action()
                metricsSuccessEventName?.let { metricsContext?.broadcastApiEvent(it) }
                // The switch back to Main is needed because this coroutine runs on IO, and
                // LiveData.value cannot be set from there.
                withContext(Dispatchers.Main) {
                    isInProgress.value = false
                }
            } catch (error: Throwable) {
                metricsFailureEventName?.let { metricsContext?.broadcastError(it, javaClass.`package`?.name, error) }

                withContext(Dispatchers.Main) {
                    // A handler returning true consumes the error. With no handler, or a false
                    // result, the error is published to the error LiveData.
                    if (handleError?.invoke(error) != true) {
                        this@BaseChallengeViewModel.error.value = error
                    }
                    isInProgress.value = false
                }
            }
        }
    }
}
