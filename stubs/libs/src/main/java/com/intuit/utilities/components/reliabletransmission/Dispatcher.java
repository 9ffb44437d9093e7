// Stand-in for the ReliableTransmission library: sends stored network requests and reports back to its callback.
package com.intuit.utilities.components.reliabletransmission;

public interface Dispatcher {
    void setDispatcherCallback(DispatcherCallback dispatcherCallback);

    void dispatch(NetworkRequest networkRequest);
}
