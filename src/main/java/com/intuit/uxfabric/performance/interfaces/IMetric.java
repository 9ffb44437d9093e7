package com.intuit.uxfabric.performance.interfaces;

import java.io.Serializable;

/**
 * IMetric
 * Use this interface to indicate metric for CustomerInteraction.
 */

public interface IMetric extends Serializable{

    /**
     * Get name of metric
     */
    String getName();
}
