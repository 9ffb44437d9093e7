// Stand-in for the ReliableTransmission library: a running average over the last few (window) values.
package com.intuit.utilities.components.reliabletransmission.Metrics;

public class DoubleCounter {
    private final int window;
    private int count;
    private double average;

    public DoubleCounter(int window) {
        this.window = window;
    }

    // Moves the average towards the new value by 1/n of the difference, n growing to the window.
    public void count(double value) {
        if (count < window) {
            count++;
        }
        average += (value - average) / count;
    }

    public double getAverage() {
        return average;
    }

    public void reset() {
        count = 0;
        average = 0;
    }
}
