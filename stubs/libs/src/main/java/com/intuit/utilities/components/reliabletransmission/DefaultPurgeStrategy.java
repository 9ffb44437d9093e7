// Stand-in for the ReliableTransmission library: keeps the store under its byte quota by dropping the oldest requests, then the oldest items.
package com.intuit.utilities.components.reliabletransmission;

import android.util.Log;

public class DefaultPurgeStrategy implements PurgeStrategy {
    private final int maxStorageInBytes;

    public DefaultPurgeStrategy(RTConfiguration configuration) {
        maxStorageInBytes = configuration.getMaxBytesQuota();
    }

    @Override
    public int getMaxStorageInBytes() {
        return maxStorageInBytes;
    }

    @Override
    public void onStorageLimitExceeded(ItemQueue itemQueue) {
        ItemStore itemStore = itemQueue.getItemStore();
        while (itemQueue.getTotalStoreSize() > maxStorageInBytes) {
            if (itemStore.deleteOldestNetworkRequest() > 0) {
                itemQueue.getMetricsMonitor().incrementBatchDeletedDueToStorage(1);
            } else if (itemStore.deleteOldestItem() > 0) {
                itemQueue.getMetricsMonitor().incrementMessagesDeletedDueToStorage(1);
            } else {
                break;
            }
        }
        Log.d("ReliableTransmission", "Storage limit exceeded, oldest entries purged");
    }

    @Override
    public void onRetryCountExceeded(ItemQueue itemQueue, NetworkRequest request) {
        itemQueue.getItemStore().deleteNetworkRequests(request);
    }
}
