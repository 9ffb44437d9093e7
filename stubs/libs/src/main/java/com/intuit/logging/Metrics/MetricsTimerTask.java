// Stand-in for the IntuitLogging SDK: the metrics timer's tick.
package com.intuit.logging.Metrics;

import android.util.Log;

import java.util.TimerTask;

public class MetricsTimerTask extends TimerTask {
    private final MetricsDispatcher metricsDispatcher;

    public MetricsTimerTask(MetricsDispatcher metricsDispatcher) {
        this.metricsDispatcher = metricsDispatcher;
    }

    @Override
    public void run() {
        try {
            metricsDispatcher.dispatchMetrics();
        } catch (Exception e) {
            // An exception escaping run() would cancel the Timer for good.
            Log.e("ReliableTransmission", "Metrics dispatch failed", e);
        }
    }
}
