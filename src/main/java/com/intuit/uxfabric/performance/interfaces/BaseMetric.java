/*
 * Holds a metric's name, which can be changed later, and returns it through getName for IMetric;
 * subclasses supply the name through the constructor.
 */
package com.intuit.uxfabric.performance.interfaces;

/**
 * BaseMetric
 */

public class BaseMetric implements IMetric {

    private String mName;

    public BaseMetric(String name) {
        mName = name;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }
}
