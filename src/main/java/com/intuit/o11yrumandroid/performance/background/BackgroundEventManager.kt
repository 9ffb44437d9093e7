/*
 * Tracks activity and process lifecycle to tell registered listeners when the app goes to
 * background, returns to foreground, and whether a resume was a warm or hot start. Activity
 * callbacks record creation and start times and append events to activityStateLog. The process
 * observer appends AppStarted, and on stop it clears the log down to one AppStopped marker. On
 * each resume the events since that marker are matched against the warm and hot patterns.
 * getInstance must run first, because it registers the callbacks and sets the lateinit fields.
 */
package com.intuit.o11yrumandroid.performance.background

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Choreographer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.intuit.o11yrumandroid.performance.network.RumPerformanceConfiguration
import com.intuit.o11yrumandroid.performance.util.Logger
import com.intuit.o11yrumandroid.performance.vital.Choreograph
import java.util.Date

object BackgroundEventManager : Application.ActivityLifecycleCallbacks {

    /**
     * Listeners are called in registration order; a listener added twice is called twice.
     */
    private val listenersList: MutableList<LifeCycleStateListener> = mutableListOf()
    private val TAG = "BackgroundEventManager"
    /**
     * Wall-clock milliseconds of the latest activity create; zero means none since the last
     * resume.
     */
    private var onCreatedStartTime: Long = 0
    private var onStartStartTime: Long = 0
    /**
     * Any activity pause sets this, so moving from one activity to another also reports
     * background, then foreground.
     */
    private var isPaused = false
    private lateinit var choreograph: Choreograph
    private lateinit var rumPerformanceConfiguration: RumPerformanceConfiguration
    private var endTime: Long = 0
    /**
     * Copies that survive the reset in notifyStartupTime; they change only inside its listener
     * loop.
     */
    internal var lastKnownStartUpState: StartupState = StartupState.UNDEFINED
    internal var lastKnownOnStartStartTime: Long = 0
    internal var lastKnownOnCreatedStartTime: Long = 0
    /**
     * Holds only events since the last process stop, because onStop clears it.
     */
    val activityStateLog = mutableListOf<LogEntry>()
    val appLifecycleOwner = AppLifecycleObserver()

    fun getInstance(
        application: Application,
        rumPerformanceConfiguration: RumPerformanceConfiguration
    ): BackgroundEventManager {
        // Process start and stop put AppStarted and AppStopped into the log, which the startup
        // checks depend on.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        application.registerActivityLifecycleCallbacks(this)
        this.rumPerformanceConfiguration = rumPerformanceConfiguration
        choreograph = Choreograph(rumPerformanceConfiguration)
        return this
    }

    fun registerListener(listener: LifeCycleStateListener) {
        listenersList.add(listener)
    }

    fun unRegisterListener(listener: LifeCycleStateListener) {
        listenersList.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onCreatedStartTime = System.currentTimeMillis()
        activityStateLog.add(LogEntry.ActivityCreated(activity.javaClass))
    }

    override fun onActivityStarted(activity: Activity) {
        onStartStartTime = System.currentTimeMillis()
        activityStateLog.add(LogEntry.ActivityStarted(activity.javaClass))
    }

    override fun onActivityResumed(activity: Activity) {
        // Only the first resume after a pause notifies listeners.
        if (isPaused) {
            Logger.logToLocal(TAG, "onActivityResumed Activity is back to foreground")
            for (czListener in listenersList) {
                czListener.cameToForeground()
            }
            isPaused = false
        }
        notifyStartupTime(activity)

        if (rumPerformanceConfiguration.enableFrameMetric) {
            // Start monitoring choreographer
            Choreographer.getInstance().postFrameCallback(choreograph)

            // canonicalName is null for anonymous and local classes, which gives an empty screen
            // name.
            val screenName = activity.javaClass.canonicalName ?: ""
            choreograph.startRecordingWithScreenName(screenName)
        }
    }

    private fun notifyStartupTime(activity: Activity) {
        for (czListener in listenersList) {
            // WARM or HOT produces a callback; UNDEFINED, such as a first launch with no
            // AppStopped in the log, produces none.
            val startType = getStartupStateForStartedActivity(activity.javaClass)
            if (startType != StartupState.UNDEFINED) {
                czListener.startupStateAndTime(
                    startType,
                    Date(getStartupTimeDependingOnStartupState(startType)),
                    Date(System.currentTimeMillis())
                )
            }
            if (startType != StartupState.UNDEFINED) {
                lastKnownStartUpState = startType
            }
            lastKnownOnStartStartTime = onStartStartTime
            if (onCreatedStartTime > 0) {
                lastKnownOnCreatedStartTime = onCreatedStartTime
            }
        }
        // Reset the timestamps
        onStartStartTime = 0
        onCreatedStartTime = 0
        endTime = 0
    }

    /**
     * A warm start is timed from activity creation and a hot start from activity start.
     * Long.MIN_VALUE is never used, because notifyStartupTime skips UNDEFINED.
     */
    internal fun getStartupTimeDependingOnStartupState(startupState: StartupState): Long {
        return when (startupState) {
            StartupState.WARM -> onCreatedStartTime
            StartupState.HOT -> onStartStartTime
            else -> Long.MIN_VALUE
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.logToLocal(TAG, "onActivityPaused Activity went to background")
        for (czListener in listenersList) {
            czListener.wentToBackground()
        }
        // Removes the frame callback posted on resume, so frames are only observed while an
        // activity is in the foreground.
        if (rumPerformanceConfiguration.enableFrameMetric) {
            Choreographer.getInstance().removeFrameCallback(choreograph)
            choreograph.stopTimer()
        }
        isPaused = true
    }

    override fun onActivityStopped(activity: Activity) {
        activityStateLog.add(LogEntry.ActivityStopped(activity.javaClass))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {}
    internal fun getStartupStateForStartedActivity(activityClass: Class<out Activity>): StartupState =
        when {
            isWarmStartForStartedActivity(activityClass) -> StartupState.WARM
            isHotStartForStartedActivity(activityClass) -> StartupState.HOT
            else -> StartupState.UNDEFINED
        }

    fun isWarmStartForStartedActivity(activityClass: Class<out Activity>): Boolean =
        // If AppStopped event is not in the log, return false
        if (!activityStateLog.contains(LogEntry.AppStopped)) {
            false
        } else {
            // Find the last AppStopped event
            val eventsSinceLastStop = activityStateLog.takeLastWhile { it != LogEntry.AppStopped }

            // Check if the event sequence matches the expected warm start pattern
            eventsSinceLastStop.takeLast(3) == listOf(
                LogEntry.ActivityCreated(activityClass),
                LogEntry.ActivityStarted(activityClass),
                LogEntry.AppStarted
            )
        }

    fun isHotStartForStartedActivity(activityClass: Class<out Activity>): Boolean {
        // If AppStopped event is not in the log or ActivityCreated event for the given activity is in the log, return false
        return activityStateLog.contains(LogEntry.AppStopped) &&
            activityStateLog.takeLastWhile { it != LogEntry.AppStopped }
                .takeLast(2) == listOf(
            LogEntry.ActivityStarted(activityClass),
            LogEntry.AppStarted
        ) &&
            !activityStateLog.takeLastWhile { it != LogEntry.AppStopped }
                .contains(LogEntry.ActivityCreated(activityClass))
    }

    /**
     * Registered with ProcessLifecycleOwner, so onStart and onStop report the whole app, not each
     * activity.
     */
    class AppLifecycleObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            activityStateLog.add(LogEntry.AppStarted)
        }

        override fun onStop(owner: LifecycleOwner) {
            // Clearing keeps the log bounded and makes AppStopped its first entry, the marker the
            // startup checks search back to.
            activityStateLog.clear()

            // Log the app stopped event
            activityStateLog.add(LogEntry.AppStopped)
        }
    }

    interface LifeCycleStateListener {
        fun wentToBackground()
        fun cameToForeground()
        /**
         * startTime is the create or start time, and endTime is the resume time.
         */
        fun startupStateAndTime(startupState: StartupState, startTime: Date, endTime: Date)
    }
}
