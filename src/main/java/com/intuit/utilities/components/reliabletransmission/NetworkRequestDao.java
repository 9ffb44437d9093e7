package com.intuit.utilities.components.reliabletransmission;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

/**
 * Data access for the NetworkRequestStore table, as SQLiteItemStore uses it.
 */
@Dao
public interface NetworkRequestDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNetworkRequest(NetworkRequest networkRequest);

    @Update
    void updateNetworkRequest(NetworkRequest networkRequest);

    @Delete
    int deleteNetworkRequests(NetworkRequest... networkRequests);

    @Query("DELETE FROM NetworkRequestStore WHERE id IN (SELECT id FROM NetworkRequestStore ORDER BY timeStamp LIMIT 1)")
    int deleteOldestNetworkRequest();

    @Query("SELECT * FROM NetworkRequestStore WHERE dispatchInProgress = 0 ORDER BY timeStamp ASC LIMIT :count")
    NetworkRequest[] getRequestsNotInProgress(int count);
}
