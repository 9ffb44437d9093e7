// Stand-in for the ReliableTransmission library: tells whether a prepared step may go on.
package com.intuit.utilities.components.reliabletransmission;

public interface RTCompletionCallback {
    void onCompletion(Boolean status);
}
