// Stand-in for the ReliableTransmission library: the queue's timer tick, which drains everything stored.
package com.intuit.utilities.components.reliabletransmission;

import android.util.Log;

import java.util.TimerTask;

public class DispatcherTimerTask extends TimerTask {
    private final ItemQueue itemQueue;

    public DispatcherTimerTask(ItemQueue itemQueue) {
        this.itemQueue = itemQueue;
    }

    @Override
    public void run() {
        try {
            itemQueue.drain();
        } catch (Exception e) {
            // An exception escaping run() would cancel the Timer for good.
            Log.e("ReliableTransmission", "Timed drain failed", e);
        }
    }
}
