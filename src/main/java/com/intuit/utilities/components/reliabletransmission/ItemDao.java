package com.intuit.utilities.components.reliabletransmission;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Data access for the ItemStore table (the operations ItemDao_Impl implements).
 */
@Dao
public interface ItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Item item);

    @Delete
    int deleteItems(Item... items);

    @Query("DELETE FROM ItemStore")
    int purgeAll();

    @Query("DELETE From ItemStore WHERE uniqueId IN (SELECT uniqueId FROM ItemStore ORDER BY timeStamp LIMIT 1)")
    int deleteOldestItem();

    @Query("SELECT COUNT(uniqueId) FROM ItemStore")
    int getOverallItemCount();

    @Query("SELECT * FROM ItemStore ORDER BY timeStamp ASC LIMIT :count")
    Item[] getAllItems(int count);

    @Query("SELECT * FROM ItemStore ORDER BY timeStamp ASC")
    Item[] getAllItems();
}
