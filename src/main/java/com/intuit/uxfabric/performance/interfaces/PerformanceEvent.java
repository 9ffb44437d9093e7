/*
 * Pairs a metric with a map of additional string info; start and end stamp the current time on the
 * metric only when it is a PerformanceMetric and do nothing for other metric types such as
 * counters.
 */
package com.intuit.uxfabric.performance.interfaces;

import java.util.Map;

/**
 * PerformanceEvent
 */

public class PerformanceEvent<T extends BaseMetric> {

    private T mMetric;

    private Map<String, String> mAdditionalInfo;

    /**
     * The map is stored by reference and may be null here; CustomerInteraction replaces a null map
     * with an empty one.
     */
    public PerformanceEvent(T metric, Map<String, String> additionalInfo) {
        mMetric = metric;
        mAdditionalInfo = additionalInfo;
    }

    public void start() {
        if (mMetric instanceof PerformanceMetric) {
            ((PerformanceMetric) mMetric).startTimer();
        }
    }

    public void end() {
        if (mMetric instanceof PerformanceMetric) {
            ((PerformanceMetric) mMetric).endTimer();
        }
    }

    public Map<String, String> getAdditionalInfo() {
        return mAdditionalInfo;
    }


    public T getMetric() {
        return mMetric;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        mAdditionalInfo = additionalInfo;
    }

    public void setMetric(T metric) {
        mMetric = metric;
    }
}
