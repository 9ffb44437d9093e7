/*
 * Keeps one process-wide AppShell that owns a fixed pool of five threads and a coroutine scope,
 * both made when getInstance first builds it. initialize loads the AppConfig into ConfigManager,
 * sets the Logger level and times the step as the AppShellInitialize interaction. unInitialize
 * shuts the pool, cancels the scope's job and drops the instance, so the next getInstance starts
 * fresh.
 */
package com.intuit.uxfabric.utils;

import com.intuit.uxfabric.performance.interfaces.CIStatus;
import com.intuit.uxfabric.utils.config.AppConfig;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.utils.util.AppShellCoroutineScope;
import com.intuit.uxfabric.utils.util.FeatureFlag;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineScope;

/**
 * Application entry point for App Shell.
 * Use to initialize app shell and set configuration.
 */
public class AppShell {

    private static final String TAG = "AppShell";
    /**
     * Static, so unlike the pool and scope it outlives unInitialize.
     */
    private static final FeatureFlag featureFlag = new FeatureFlag();
    static AppShell sAppShell = null;
    ExecutorService executorService;
    AppShellCoroutineScope appShellCoroutineScope;
    private final int NUMBER_OF_EXECUTOR_THREADS = 5;

    /**
     * Synchronized so that concurrent first calls still create only one instance, pool and scope.
     */
    public static synchronized AppShell getInstance() {
        if (sAppShell == null) {
            sAppShell = new AppShell();
        }
        return sAppShell;
    }

    /**
     * After shutdown the old pool rejects new tasks, so callers must not keep an executor or scope
     * obtained before this call.
     */
    public void unInitialize() {
        if (sAppShell != null) {
            executorService.shutdown();
            appShellCoroutineScope.getJob().cancel(new CancellationException("Exception cancelling appShellCoroutineScope"));
            sAppShell = null;
        }
    }

    /**
     * The timer starts outside the try, so a failure in config or logger setup still ends it with
     * FAILURE before the same exception is rethrown.
     */
    public void initialize(AppConfig appConfig) {

        MetricUtils.INSTANCE.startCustomerInteractionTimer("AppShellInitialize");

        try {
            // Init config manager
            ConfigManager.INSTANCE.initConfig(appConfig);

            // Initialize Logger
            Logger.INSTANCE.setLogLevel(appConfig.logLevel);

            Logger.logInfo(TAG, "initialize : Starting App Shell...");
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("AppShellInitialize", false, CIStatus.SUCCESS, new HashMap<>());
        } catch (Exception ex) {
            MetricUtils.INSTANCE.endCustomerInteractionTimerWithPublishAndLog("AppShellInitialize", false, CIStatus.FAILURE, new HashMap<>());
            throw ex;
        }
    }

    private AppShell() {
        executorService = Executors.newFixedThreadPool(NUMBER_OF_EXECUTOR_THREADS);
        appShellCoroutineScope = new AppShellCoroutineScope();
    }


    public static FeatureFlag getFeatureFlag() {
        return featureFlag;
    }

    public CoroutineScope getAppShellCoroutineScope() {
        return appShellCoroutineScope;
    }

    public ExecutorService getAppShellExecutorService() {
        return executorService;
    }
}
