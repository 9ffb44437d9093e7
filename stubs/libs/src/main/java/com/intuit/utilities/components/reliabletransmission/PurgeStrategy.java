// Stand-in for the ReliableTransmission library: decides what is dropped when the store is full or a request ran out of retries.
package com.intuit.utilities.components.reliabletransmission;

public interface PurgeStrategy {
    int getMaxStorageInBytes();

    void onStorageLimitExceeded(ItemQueue itemQueue);

    void onRetryCountExceeded(ItemQueue itemQueue, NetworkRequest request);
}
