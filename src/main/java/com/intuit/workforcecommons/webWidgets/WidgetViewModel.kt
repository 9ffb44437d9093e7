/*
 * Drives one web widget through a load attempt and exposes its progress as LiveData states plus
 * the resulting hydrated web view. After initialize stores the properties and analytics, getWidget
 * posts Loading, which arms a countdown timeout, and then runs a background coroutine that checks
 * connectivity, prepares web sessions, creates the widget and loads it. Each outcome funnels
 * through updateState, which resets the timer, records analytics, advances the widget's workflow
 * and may post a ready event before publishing the state. The timer, unload and retry all cancel
 * the shared job, and each cancellation check in the coroutine releases whatever widget it had
 * already created.
 */
package com.intuit.workforcecommons.webWidgets

import android.app.Activity
import android.os.CountDownTimer
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.web.hydration.HydratedWebView
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetReleaseCallback
import com.intuit.uxfabric.web.interfaces.widget.IWidget
import com.intuit.uxfabric.web.interfaces.widget.WidgetLoadInitialProperties
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * WidgetViewModel is responsible for initialization and loading of widgets
 */
internal class WidgetViewModel : ViewModel() {

    /**
     * Coroutine of the current getWidget attempt; cancelled by unload and by the timeout, and
     * replaced on each getWidget call.
     */
    private var job: Job? = null

    /**
     * Set by initialize, which must run before getWidget, retry or any state change, since
     * getWidgetId and updateState read it.
     */
    private lateinit var widgetProperties: WidgetFragmentProperties

    /**
     * Invoked on the IO dispatcher at the start of every load attempt, before the network check.
     */
    var preload: () -> Unit = {}

    /**
     * Assigned only after a load response arrives for a job that is still active, so unload only
     * sees widgets that went through loadWidget.
     */
    var widget: IWidget? = null

    private lateinit var widgetAnalytics: WidgetAnalytics

    /**
     * Receives a value only when the load returned a HydratedWebView; unload reads it to detach
     * the view.
     */
    var hydratedWebView = MutableLiveData<HydratedWebView?>(null)

    private val _widgetStateLiveData = MutableLiveData<WebWidgetState>()
    val widgetStateLiveData: LiveData<WebWidgetState>
        get() = _widgetStateLiveData

    private var timeoutCountDownTimer: CountDownTimer? = null
    /**
     * Becomes true only in widgetReady and is cleared each time the timer is armed, so the timeout
     * fires unless the widget reports ready.
     */
    private var hasLoaded: Boolean = false

    private var hasTimedOut: Boolean = false
    /**
     * Zero means no timeout has been recorded yet, which widgetReady reports as "N/A".
     */
    private var timestampWhenTimedOut: Long = 0

    private fun getWidgetId(): String {
        return widgetProperties.webWidget.widgetId
    }

    fun initialize(workforceWidgetProperties: WidgetFragmentProperties) {

        this.widgetProperties = workforceWidgetProperties

        val webWidget = workforceWidgetProperties.webWidget
        val accessPoint = workforceWidgetProperties.accessPoint

        widgetAnalytics = WidgetAnalytics(webWidget, accessPoint)
    }

    /**
     * Makes all required calls to the widget manager to create and load a new widget.
     * Updates widget state based on results.
     */
    fun getWidget(activity: Activity) {
        // Posting Loading arms the timeout timer on the caller's thread before any background work
        // starts.
        updateState(WebWidgetState.Loading)

        job = viewModelScope.launch(Dispatchers.IO) {

            preload()

            if (!NetworkUtil.isNetworkOnline()) {
                WLog.info("Unable to get widget: $widget no internet connection")
                updateState(WebWidgetState.NoInternet(WebWidgetFailureReasons.NO_INTERNET))
                return@launch
            }

            val activityAsAppCompatActivity = activity as? AppCompatActivity
            if (activityAsAppCompatActivity == null) {
                WLog.error("Activity is required to be type AppCompatActivity!")
                updateState(WebWidgetState.Error(WebWidgetFailureReasons.NO_ACTIVITY))
                return@launch
            }

            // The workflow starts only after both pre-checks pass, so a no-network or
            // wrong-activity failure reaches the workflow through updateState without a start
            // call.
            widgetProperties.webWidget.workflow.start()

            var startTime = System.currentTimeMillis()
            val prepareWebSessionsSuccess = WidgetManager.prepareWebSessionsCoroutine()
            // No widget exists yet at this point, so a cancelled job can return without any
            // cleanup.
            if (!isActive) return@launch
            if (!prepareWebSessionsSuccess) {
                WLog.error("Prepare web session call for widget: ${getWidgetId()} failed!")
                updateState(WebWidgetState.Error(WebWidgetFailureReasons.PREPARE_WEB_SESSION_FAILURE))
                return@launch
            } else {
                val prepareWebSessionsElapsedMS = System.currentTimeMillis() - startTime
                WLog.info("Widget ${getWidgetId()} prepare web sessions time: $prepareWebSessionsElapsedMS ms")
            }

            startTime = System.currentTimeMillis()
            val widgetCreateResponse =
                WidgetManager.createWidget(widgetProperties.webWidget)

            // Timing is recorded even if the job was cancelled during creation.
            widgetAnalytics.trackPerformanceCreate(
                widgetCreateResponse is WidgetCreateResponse.Success,
                startTime
            )

            // A cancelled job must not leave a created widget alive; a widget that was never
            // loaded is only released, not unloaded.
            if (!isActive) {
                if (widgetCreateResponse is WidgetCreateResponse.Success) {
                    // A widget that was never loaded cannot be unloaded, only released.
                    widgetCreateResponse.iWidget.release(object : IWidgetReleaseCallback {
                        override fun onSuccess() {}
                        override fun onFailure(error: AppShellError?) {}
                    })
                }
                return@launch
            }

            val iWidget = when (widgetCreateResponse) {
                is WidgetCreateResponse.Success -> {
                    widgetCreateResponse.iWidget
                }
                is WidgetCreateResponse.Error -> {
                    updateErrorState(widgetCreateResponse.errorType)
                    return@launch
                }
            }

            startTime = System.currentTimeMillis()

            val widgetLoadInitialProperties = WidgetLoadInitialProperties()
            // A missing access point is sent as an empty source; for example, an access point of
            // "Home" is sent as "home".
            widgetLoadInitialProperties["source"] =
                widgetProperties.accessPoint?.lowercase(Locale.ROOT) ?: ""
            widgetLoadInitialProperties["theme"] = widgetProperties.widgetColors.toApiMap()

            val widgetLoadResponse =
                WidgetManager.loadWidget(
                    activityAsAppCompatActivity,
                    iWidget,
                    widgetLoadInitialProperties
                )

            // The widget is now loaded, so cancellation needs both unload and release.
            if (!isActive) {
                WidgetManager.unloadAndReleaseWidget(iWidget) {}
                return@launch
            }

            // A successful response whose view is not a HydratedWebView casts to null and ends in
            // the NO_VALID_HYDRATED_WEB_VIEW error below.
            val hydratedWebView = when (widgetLoadResponse) {
                is WidgetLoadResponse.Success -> {
                    widgetLoadResponse.hydratedWebView as? HydratedWebView
                }
                is WidgetLoadResponse.Error -> {
                    // After a failed load, only the state from updateErrorState is posted;
                    // NO_VALID_HYDRATED_WEB_VIEW below is posted only for a successful load.
                    updateErrorState(widgetLoadResponse.errorType)
                    // loading failed, hydrated web view = null
                    null
                }
            }

            // The widget is kept even when no usable view came back, so a later unload still
            // releases it.
            widget = iWidget
            widgetAnalytics.trackPerformanceLoad(hydratedWebView != null, startTime)
            if (hydratedWebView != null) {
                updateState(WebWidgetState.Loaded)
                this@WidgetViewModel.hydratedWebView.postValue(hydratedWebView)
            } else if (widgetLoadResponse is WidgetLoadResponse.Success) {
                updateState(WebWidgetState.Error(WebWidgetFailureReasons.NO_VALID_HYDRATED_WEB_VIEW))
            }
        }
        // The coroutine from launch is already started by default, so this call has no further
        // effect on it.
        job?.start()
    }

    /**
     * Release the widget instance and remove it's view from the view group
     */
    fun unload(completion: () -> Unit = {}) {

        // cancel coroutine job if in progress
        job?.cancel()

        // Stops the timeout so it cannot post TIMED_OUT after the widget has been torn down.
        resetTimeoutTimer()

        // Clears every child of the view's parent container, not only the web view.
        this.hydratedWebView.value?.view?.let {
            val parent = it.parent as? ViewGroup
            parent?.removeAllViews()
        }

        // The field is cleared before unloading, so a second unload call runs completion
        // immediately instead of releasing the same widget twice.
        val widget = widget
        this.widget = null
        if (widget != null) {
            WidgetManager.unloadAndReleaseWidget(widget, completion)
        } else {
            completion()
        }
    }

    /**
     * Re-attempt get widget, update loading state and launch widget
     */
    fun retry(activity: Activity) {
        WLog.info("Retry loading ${getWidgetId()} widget")
        widgetAnalytics.trackAnalyticErrorStateRetry()

        // The next attempt starts only from the completion callback, after the previous widget's
        // unload and release have finished.
        unload {
            getWidget(activity)
        }
    }

    fun widgetReady() {
        // Once the timeout has fired, a late ready signal is only logged; the TIMED_OUT error
        // state stays published.
        if (!hasTimedOut) {
            WLog.info("Widget ${getWidgetId()} is ready to be shown")
            hasLoaded = true
            updateState(WebWidgetState.Ready)
        } else {
            val msSinceTimeOut = if (timestampWhenTimedOut == 0L) {
                "N/A"
            } else {
                (System.currentTimeMillis() - timestampWhenTimedOut).toString()
            }

            WLog.info(
                "Widget ${getWidgetId()} is ready to be shown but has already timed out",
                mapOf("elapsedSinceTimeOut" to msSinceTimeOut)
            )
        }
    }

    fun startLoading() {
        updateState(WebWidgetState.Loading)
    }

    fun onNoInternet() {
        updateState(WebWidgetState.NoInternet(WebWidgetFailureReasons.NO_INTERNET))
    }

    fun onStepUpRequired() {
        updateState(WebWidgetState.StepUpRequired)
    }

    fun onStepUpFailed(reason: WebWidgetFailureReasons) {
        updateState(WebWidgetState.AuthError(reason))
    }

    /**
     * Start timers and track total start time
     */
    private fun startTimeoutTimer() {
        // Re-arming cancels any earlier timer and clears both flags, so a retry after a timeout
        // can succeed again.
        resetTimeoutTimer()
        hasLoaded = false
        hasTimedOut = false
        widgetAnalytics.setTotalStartTime()

        // timeoutSeconds is in seconds; for example, 30 gives a 30000 ms countdown with one-second
        // ticks that do nothing.
        val totalMS = widgetAnalytics.timeoutSeconds * 1000L
        timeoutCountDownTimer = object : CountDownTimer(totalMS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // The timeout is ignored if widgetReady already set hasLoaded, but a reset through
                // updateState cancels the timer first anyway.
                if (!hasLoaded) {
                    WLog.info("Widget hasn't loaded and timed out at ${widgetAnalytics.timeoutSeconds} seconds")
                    // Cancelling the job makes the coroutine's isActive checks release any widget
                    // it creates after this point.
                    job?.cancel()
                    hasTimedOut = true
                    timestampWhenTimedOut = System.currentTimeMillis()
                    updateState(WebWidgetState.Error(WebWidgetFailureReasons.TIMED_OUT))
                    trackFinishAnalytics()
                }
            }
        }
        timeoutCountDownTimer?.start()
    }

    private fun resetTimeoutTimer() {
        timeoutCountDownTimer?.cancel()
        timeoutCountDownTimer = null
    }

    /**
     * Updates the live data state of the widget. Based on the state, we take certain actions
     * such as setting analytics, resetting timeout timers and broadcast events over event bus
     */
    private fun updateState(newState: WebWidgetState) {
        // States are published with postValue, so they may be set from the IO coroutine; the
        // LiveData standard behaviour means several posts before the main thread runs can collapse
        // into the last one.
        WLog.info("Updating view model widget state to ${newState::class.simpleName} for widget: ${getWidgetId()}")
        if (newState is WebWidgetState.Loading) {
            startTimeoutTimer()
        } else if (newState is WebWidgetState.Loaded) {
            // A widget that does not broadcast its own ready event counts as finished on Loaded;
            // otherwise the timer keeps running until widgetReady posts Ready.
            if (!widgetProperties.webWidget.broadcastsReadyEvent) {
                EventBus.getDefault().post(WebWidgetReady(getWidgetId()))
                resetTimeoutTimer()
                trackFinishAnalytics()
            } else {
                widgetAnalytics.setTimeToReadyStartTime()
            }
        } else if (newState is WebWidgetState.Ready) {
            trackFinishAnalytics()
            resetTimeoutTimer()
            widgetProperties.webWidget.workflow.end()
        } else if (newState is WebWidgetState.AuthError) {
            widgetAnalytics.trackAnalyticAALEmptyStateView()
            resetTimeoutTimer() // when aal is presented
            widgetProperties.webWidget.workflow.fail(newState.errorReason.message)
        } else if (newState is WebWidgetState.NoInternet) {
            resetTimeoutTimer()
            widgetProperties.webWidget.workflow.noConnection()
        } else if (newState is WebWidgetState.Error) {
            widgetAnalytics.trackAnalyticErrorStateView()
            widgetAnalytics.trackAnalyticTotalTime(hasTimedOut, false)
            resetTimeoutTimer()
            widgetProperties.webWidget.workflow.fail(newState.errorReason.message)
        } else if (newState is WebWidgetState.StepUpRequired) {
            // Step-up cancels the workflow but leaves the timeout timer running.
            widgetProperties.webWidget.workflow.cancel("Workflow cancelled due to step-up required")
        }

        // Observers get the new state only after the side effects above have run.
        _widgetStateLiveData.postValue(newState)
    }

    /**
     * Only the NETWORK error type is shown as no internet; every other manager error becomes the
     * generic app-shell failure.
     */
    private fun updateErrorState(errorType: WidgetManagerErrorType) {
        if (errorType == WidgetManagerErrorType.NETWORK) {
            updateState(WebWidgetState.NoInternet(WebWidgetFailureReasons.NO_INTERNET))
        } else {
            updateState(WebWidgetState.Error(WebWidgetFailureReasons.OTHER_APP_SHELL_ERROR))
        }
    }

    /**
     * Both metrics take the current flags, so a timeout reports hasTimedOut true and hasLoaded
     * false.
     */
    private fun trackFinishAnalytics() {
        widgetAnalytics.trackAnalyticTimeToReady(hasTimedOut)
        widgetAnalytics.trackAnalyticTotalTime(hasTimedOut, hasLoaded)
    }
}
