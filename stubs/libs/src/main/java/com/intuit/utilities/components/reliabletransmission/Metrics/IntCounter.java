// Stand-in for the ReliableTransmission library: a running average over the last few (window) values, in whole numbers.
package com.intuit.utilities.components.reliabletransmission.Metrics;

public class IntCounter {
    private final int window;
    private int count;
    private double average;

    public IntCounter(int window) {
        this.window = window;
    }

    // Moves the average towards the new value by 1/n of the difference, n growing to the window.
    public void count(int value) {
        if (count < window) {
            count++;
        }
        average += (value - average) / count;
    }

    public int getAverage() {
        return (int) Math.round(average);
    }

    public void reset() {
        count = 0;
        average = 0;
    }
}
