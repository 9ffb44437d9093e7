// Stand-in for the ReliableTransmission library: the queue owner's view of sends (results, and headers before each send).
package com.intuit.utilities.components.reliabletransmission;

public interface ItemQueueCallback {
    void onSuccess(ItemQueue queue, NetworkRequest networkRequest);

    void onError(ItemQueue queue, NetworkRequest networkRequest, Throwable t);

    void onPrepareNetworkRequest(ItemQueue queue, NetworkRequest networkRequest, RTCompletionCallback callback);
}
