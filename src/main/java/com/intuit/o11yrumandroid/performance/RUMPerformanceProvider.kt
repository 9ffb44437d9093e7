/*
 * Routes performance events (custom metrics, action timings, network calls, frame counts, startup
 * timing, foreground and background changes) from anywhere in the process to one shared
 * RUMPerformanceDelegate. initialize() must run first: it stores the application, start time,
 * configuration, auth provider and context data, and registers this object with
 * BackgroundEventManager as a lifecycle listener. Each forwarding method first checks that the
 * required fields are set; if any is missing, it logs an error through Logger and drops the call.
 * The delegate is only built on the first call that passes that check, using the field values held
 * at that moment.
 */
package com.intuit.o11yrumandroid.performance

import android.app.Application
import com.intuit.o11yrumandroid.performance.background.BackgroundEventManager
import com.intuit.o11yrumandroid.performance.background.StartupState
import com.intuit.o11yrumandroid.performance.data.RUMPerformanceContextData
import com.intuit.o11yrumandroid.performance.model.NetworkMetric
import com.intuit.o11yrumandroid.performance.network.RumPerformanceConfiguration
import com.intuit.o11yrumandroid.performance.util.ILogger
import com.intuit.o11yrumandroid.performance.util.Logger
import java.util.Date
import java.util.HashMap

object RUMPerformanceProvider: IRUMPerformanceDelegate, BackgroundEventManager.LifeCycleStateListener {

    // Created on first use, after initialize() has supplied all dependencies
    private val rumPerformanceDelegate: RUMPerformanceDelegate by lazy {
        // Kotlin's lazy keeps its first result, so a later initialize() call updates the fields
        // but not the arguments this delegate was built with.
        RUMPerformanceDelegate(rumPerformanceConfiguration, rumPerformanceContextData, authProvider, initialisationTime, application.applicationContext)
    }
    private lateinit var rumPerformanceConfiguration: RumPerformanceConfiguration
    /**
     * Not part of checkRUMIsInitialised, so it can be assigned through
     * setRumPerformanceContextData before initialize() runs.
     */
    private lateinit var rumPerformanceContextData: RUMPerformanceContextData
    private lateinit var authProvider: IRumAuthenticationProvider
    private lateinit var initialisationTime: Date
    private lateinit var application: Application

    fun initialize(application: Application,
                   initialisationTime: Date,
                   rumPerformanceConfiguration: RumPerformanceConfiguration,
                   authProvider: IRumAuthenticationProvider,
                   rumPerformanceContextData: RUMPerformanceContextData){

        this.rumPerformanceConfiguration = rumPerformanceConfiguration
        this.rumPerformanceContextData = rumPerformanceContextData
        this.authProvider = authProvider
        this.initialisationTime = initialisationTime
        this.application = application;
        // The listener is registered only after all fields are assigned, so a callback that
        // arrives right away already passes the initialisation check.
        BackgroundEventManager.getInstance(application, rumPerformanceConfiguration).registerListener(this)
    }

    override fun sendMetrics(event: RUMPerformanceEvent<RUMPerformanceMetric>){
        // The check must come before any use of rumPerformanceDelegate, because its lazy
        // initializer reads the lateinit fields and would throw an
        // UninitializedPropertyAccessException if they were unset. A failed lazy initializer is
        // not cached, so it would simply be tried again on the next call.
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.sendMetrics(event)
        else Logger.e(TAG,"sendMetrics RUM Framework is not initialised")
    }

    override fun trackActionEnd(actionName: String, endTime: Date){
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.trackActionEnd(actionName, endTime)
        else Logger.e(TAG,"trackActionEnd RUM Framework is not initialised")
    }

    override fun sendNetworkMetric(networkMetric: NetworkMetric){
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.sendNetworkMetric(networkMetric)
        else Logger.e(TAG,"sendNetworkMetric RUM Framework is not initialised")
    }

    override fun trackActionStart(
        actionName: String,
        startTime: Date,
        additionalInfo: HashMap<String, String>
    ) {
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.trackActionStart(actionName, startTime, additionalInfo)
        else Logger.e(TAG,"trackActionStart RUM Framework is not initialised")
    }

    override fun wentToBackground(){
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.wentToBackground()
        else Logger.e(TAG,"wentToBackground RUM Framework is not initialised")
    }

    override fun startupStateAndTime(startupState: StartupState, startTime: Date, endTime: Date) {
        if(checkRUMIsInitialised()) {
            // Stores the state and start time in BackgroundEventManager's shared fields before the
            // event is sent. This happens only when initialised, so an early call leaves those
            // shared fields unchanged.
            initializeStartTimeAndState(startupState, startTime)
            rumPerformanceDelegate.sendStartupTimerEvent(startupState, startTime, endTime)
        } else Logger.e(TAG,"startupStateAndTime RUM Framework is not initialised")
    }

    private fun initializeStartTimeAndState(startupState: StartupState, startTime: Date) {
        BackgroundEventManager.lastKnownStartUpState = startupState
        // Saved as epoch milliseconds taken from Date.time, not as a Date object.
        BackgroundEventManager.lastKnownOnCreatedStartTime = startTime.time
    }

    override fun captureAppStartInteractive(endTime : Date){
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.captureAppStartInteractive(endTime)
        else Logger.e(TAG,"sendAppStartInteractive RUM Framework is not initialised")
    }

    override fun sendFrameMetric(screenName: List<String>,
                                 startTime: Date,
                                 endTime: Date,
                                 totalFrame: Long,
                                 slowFrame: Long,
                                 frozenFrame: Long) {
        if(checkRUMIsInitialised())
            // The frame counts are passed on unchanged and are not checked against each other
            // here.
            rumPerformanceDelegate.sendFrameMetric(screenName, startTime, endTime, totalFrame, slowFrame, frozenFrame)
        else Logger.e(TAG,"sendFrameMetric RUM Framework is not initialised")
    }

    override fun setRumPerformanceContextData(rumPerformanceContextData: RUMPerformanceContextData) {
        // The field is set before the check, so a value given before initialize() is stored but
        // not sent anywhere. initialize() then replaces it with its own argument. After
        // initialisation, both the field and the delegate receive the new value.
        this.rumPerformanceContextData = rumPerformanceContextData
        if(checkRUMIsInitialised())
            rumPerformanceDelegate.setRumPerformanceContextData(rumPerformanceContextData)
        else Logger.e(TAG,"setPerformanceContextData RUM Framework is not initialised")
    }

    override fun cameToForeground(){
        if(checkRUMIsInitialised()) {
            rumPerformanceDelegate.cameToForeground()
        } else Logger.e(TAG,"cameToForeground RUM Framework is not initialised")
    }

    /**
     * Not an interface override, so it can only be called on this object directly. It follows the
     * same rule as the other methods and does nothing but log before initialize().
     */
    fun flushCache() {
        if(checkRUMIsInitialised()) {
            rumPerformanceDelegate.flushCache();
        } else Logger.e(TAG,"flushCache RUM Framework is not initialised")
    }

    private fun checkRUMIsInitialised(): Boolean {
        // All four fields are assigned together in initialize(), so in practice this is true
        // either for all of them or for none.
        return this::rumPerformanceConfiguration.isInitialized
                && this::authProvider.isInitialized
                && this::initialisationTime.isInitialized
                && this::application.isInitialized;
    }

    private const val TAG = "RUMPerformanceProvider"

    var logger: ILogger? = null


}
