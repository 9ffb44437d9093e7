package com.intuit.utilities.components.reliabletransmission;

import java.util.List;

/**
 * Persistent store of queued items and network requests (SQLiteItemStore is the implementation).
 */
public interface ItemStore {
    void insert(Item item);

    int getOverallItemCount();

    List<Item> getAllItems(int maxBatchSize);

    List<Item> getAllItems();

    int purgeAll();

    int deleteItems(List<Item> items);

    int deleteOldestItem();

    int deleteOldestNetworkRequest();

    void insertNetworkRequest(NetworkRequest networkRequest);

    void updateNetworkRequest(NetworkRequest networkRequest);

    int deleteNetworkRequests(NetworkRequest... networkRequests);

    List<NetworkRequest> getRequestsNotInProgress(int containerCount);
}
