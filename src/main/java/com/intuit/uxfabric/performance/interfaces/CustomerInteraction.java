/*
 * A performance event that also carries a success or failure status and a degraded flag, both set
 * at creation and overwritten when end is called.
 */
package com.intuit.uxfabric.performance.interfaces;

import java.util.HashMap;
import java.util.Map;

/**
 * CustomerInteraction
 */

public class CustomerInteraction<T extends BaseMetric> extends PerformanceEvent<T> {
    private CIStatus mStatus;

    private boolean mDegraded;

    public CustomerInteraction(T metric, Map<String, String> additionalInfo, CIStatus status, boolean degraded) {
        super(metric, additionalInfo);
        mStatus = status;
        mDegraded = degraded;

        // Ensures the additional-info map is never null, so callers can put entries without
        // checking; a non-null map passed in is kept as the same object.
        if (this.getAdditionalInfo() == null) {
            setAdditionalInfo(new HashMap<String,String>());
        }
    }

    /**
     * Stops the timer first, which only happens for PerformanceMetric metrics, and then replaces
     * the status and degraded flag.
     */
    public void end(CIStatus status, boolean degraded) {
        super.end();
        setStatus(status);
        setDegraded(degraded);
    }

    public CIStatus getStatus() {
        return mStatus;
    }

    public void setStatus(CIStatus status) {
        mStatus = status;
    }

    public boolean getDegraded() {
        return mDegraded;
    }

    public void setDegraded(boolean bool) {
        mDegraded = bool;
    }


}
