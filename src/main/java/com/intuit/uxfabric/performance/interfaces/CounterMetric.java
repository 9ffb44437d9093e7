/*
 * Integer counter metric whose value starts at the constructor argument and is then changed in
 * place by increment, decrement or set.
 */
package com.intuit.uxfabric.performance.interfaces;

/**
 * CounterMetric
 */

public class CounterMetric extends BaseMetric {

    private int mValue;

    public CounterMetric(String name, int value) {
        super(name);
        mValue = value;
    }

    /**
     * Returns the value after the change; int arithmetic wraps past the int limits without error.
     */
    public int decrementValue() {
        mValue--;
        return mValue;
    }

    public int getValue() {
        return mValue;
    }

    public int incrementValue() {
        mValue++;
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
