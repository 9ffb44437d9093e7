// Stand-in for the ReliableTransmission library: collects every stored item once the queue is full, or whenever the drain ignores the queue size.
package com.intuit.utilities.components.reliabletransmission;

import java.util.ArrayList;
import java.util.List;

public class DefaultCollector implements Collector {
    // True from a collect that returned items until the queue has deleted them from the store, so
    // that a drain running meanwhile does not collect (and send) the same items again.
    private boolean itemStoreGetAllItemsRunning;

    @Override
    public synchronized List<Item> collect(ItemStore itemStore, RTConfiguration configuration, boolean ignoreItemQueueSize) {
        if (itemStoreGetAllItemsRunning) {
            return new ArrayList<>();
        }
        if (!ignoreItemQueueSize && itemStore.getOverallItemCount() < configuration.getMaxItemQueueSize()) {
            return new ArrayList<>();
        }
        List<Item> items = itemStore.getAllItems();
        itemStoreGetAllItemsRunning = !items.isEmpty();
        return items;
    }

    public synchronized void setItemStoreGetAllItemsRunning(boolean running) {
        itemStoreGetAllItemsRunning = running;
    }
}
