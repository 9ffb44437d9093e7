package com.intuit.utilities.components.reliabletransmission;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SupportFactory;

/**
 * An implementation of the ItemStore interface backed by a SQLite data store.
 */

 @Database(entities = {Item.class, NetworkRequest.class}, version = 1)
 @TypeConverters({DataConversion.class})
public abstract class SQLiteItemStore extends RoomDatabase implements ItemStore {

    private static final String TAG = "ReliableTransmission";

    // Define the Data Access Object (DAO) which contain all the available CRUD operations for the ItemStore object
    public abstract ItemDao getItemStoreDao();

    // Define the Data Access Object (DAO) which contain all the available CRUD operations for the NetworkRequest object
    public abstract NetworkRequestDao getNetworkRequestDao();

    // Shared cached instance. It is replaced whenever a different dbName is requested, so only one
    // database at a time is reachable through getRoomDatabase.
    private static SQLiteItemStore instance;
    // Name the cached instance was built for; compared against each requested name to decide
    // whether to rebuild.
    private static String DB_NAME = "";

    // Get a synchronized SQLiteItemStore persistent storage object. A new object is created only when none exists
    // or the database name changes.
    public static SQLiteItemStore getRoomDatabase(Context context, String dbName, SupportFactory passphrase) {
        synchronized (SQLiteItemStore.class) {
            // Rebuild database if database has not been initialized or the dbName was changed
            if (!dbName.equals(DB_NAME) || instance == null) {
                // Update static variable for the database name
                DB_NAME = dbName;
                // Reset database as a change has been made to the DB_NAME
                instance = null;
                // Build database if one does not currently exist
                if (instance == null) {
                    // The store opens through the given SupportFactory instead of Room's default
                    // open helper, and the file is named by dbName.
                    instance = Room.databaseBuilder(context, SQLiteItemStore.class,
                            dbName)
                            .openHelperFactory(passphrase)
                            .fallbackToDestructiveMigration() //Database can be destroyed/rebuilt when version upgrades/migrations unavailable
                            .build();
                }
            }
            // With an unchanged name, this is the instance built on the first call, with that call's
            // context and factory.
            return instance;
        }
    }

    /**
     * Inserts an item into this store.
     * @param item The item to insert into the store.
     */
    @Override
    public void insert(Item item) {
        // Failures are logged and swallowed; the void return gives the caller no sign that the
        // insert did not happen.
        try {
            getItemStoreDao().insert(item);
        } catch (Exception e) {
            // Concatenation uses the Throwable's toString, so only the class and message are
            // logged, not the stack trace.
            Log.e(TAG, " SQLiteItemStore insert exception: " + e.fillInStackTrace());
        }
    }

    /**
     * @return An integer representing the current size (used space) of the item store
     */
    public synchronized int getCurrentItemStoreSize() {
        Cursor cursor = null;

        try {
            // Raw query through the open helper, bypassing the DAO. An aggregate with no GROUP BY
            // yields one row; on an empty table SUM is NULL.
            cursor = getOpenHelper().getReadableDatabase().query("SELECT SUM(objectSize) From ItemStore");
            if (!cursor.moveToFirst()) return -1;
            return cursor.getInt(0);
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore getCurrentItemStoreSize exception: " + e.fillInStackTrace());
        } finally {
            // Runs on every path, including the early returns inside the try.
            if(cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so -1 means failure rather than an empty store.
        return -1;
    }

    /**
     * @return An integer representing the cumulative size of used space by network requests within the item store
     */
    public synchronized int getCurrentNetworkRequestStoreSize() {
        Cursor cursor = null;

        try {
            // Same pattern as getCurrentItemStoreSize, over the NetworkRequestStore table.
            cursor = getOpenHelper().getReadableDatabase().query("SELECT SUM(objectSize) From NetworkRequestStore");
            if (!cursor.moveToFirst()) return -1;
            return cursor.getInt(0);
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore getCurrentNetworkRequestStoreSize exception: " + e.fillInStackTrace());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * @return An integer representing the number of total items available in the ItemStore
     */
    @Override
    public synchronized int getOverallItemCount() {
        try {
            // A -1 result signals failure and must be checked before being used as a count.
            return getItemStoreDao().getOverallItemCount();
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore getOverallItemCount exception: " + e.fillInStackTrace());
        }
        return -1;
    }

    /**
     * Retrieves some number of items from the store.
     * @param maxBatchSize The maximum number of items to return.
     * @return A list containing up to maxBatchSize number of items from the store. If there are no items in the store,
     * an empty list.
     */
    @Override
    public synchronized List<Item> getAllItems(int maxBatchSize) {
        try {
            // Arrays.asList gives a fixed-size list backed by the array, so add/remove throw. The
            // failure path returns a mutable ArrayList, so mutability depends on which path ran.
            return Arrays.asList(getItemStoreDao().getAllItems(maxBatchSize));
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore getAllItems exception: " + e.fillInStackTrace());
        }
        return new ArrayList<>();
    }

    /**
     * Retrieves all items from the store.
     * @return A list containing the items from the store. If there are no items in the store,
     * an empty list.
     */
    @Override
    public synchronized List<Item> getAllItems() {
        try {
            return Arrays.asList(getItemStoreDao().getAllItems());
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore getAllItems exception: " + e.fillInStackTrace());
        }
        return new ArrayList<>();
    }

    /**
     * Purges all items out of the item store
     * @return An integer representing the number of items purged from the store.
     */
    @Override
    public int purgeAll() {
        // Not synchronized, unlike the readers, so it does not wait on this instance's lock.
        try {
            return getItemStoreDao().purgeAll();
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore purgeAll exception: " + e.fillInStackTrace());
            return -1;
        }
    }

    /**
     * Deletes a set of items from the store.
     * @param items The list of items to delete.
     */
    @Override
    public synchronized int deleteItems(List<Item> items) {
        // Stays -1 when the DAO call throws. A null list also ends here, because toArray is called
        // inside the try.
        int itemsRemoved = -1;
        try {
            // Convert items from List to array for the deleteItems query
            itemsRemoved = getItemStoreDao().deleteItems(items.toArray(new Item[items.size()]));
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore deleteItems exception: " + e.fillInStackTrace());
        }
        return itemsRemoved;
    }

    /**
     * Deletes the oldest item in the item store
     * @return An integer representing the number of items removed
     */
    @Override
    public int deleteOldestItem() {
        // Not synchronized; -1 means the delete threw, 0 means nothing was removed.
        int itemsRemoved = -1;
        try {
            itemsRemoved = getItemStoreDao().deleteOldestItem();
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore deleteOldestItem exception: " + e.fillInStackTrace());
        }
        return itemsRemoved;
    }

    /**
     * Deletes the oldest item in the network request store
     * @return An integer representing the number of network requests removed
     */
    @Override
    public int deleteOldestNetworkRequest() {
        int deletedNetworkRequestCount = -1;
        try {
            deletedNetworkRequestCount = getNetworkRequestDao().deleteOldestNetworkRequest();
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore deleteOldestNetworkRequest exception: " + e.fillInStackTrace());
        }
        return deletedNetworkRequestCount;
    }

    /**
     * Stores the network request definition in order to be retrieved for dispatch once the network becomes available
     * @param networkRequest The NetworkRequest containing the URL, content (payload), MIME type, etc. for the network request
     * to perform.
     */
    @Override
    public void insertNetworkRequest(NetworkRequest networkRequest) {
        try {
            getNetworkRequestDao().insertNetworkRequest(networkRequest);
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore insertNetworkRequest exception: " + e.fillInStackTrace());
        }
    }

    /**
     * Updates a network requests definition in the database
     * @param networkRequest The NetworkRequest containing the URL, content (payload), MIME type, etc. for the network request
     *              to perform.
     */
    @Override
    public void updateNetworkRequest(NetworkRequest networkRequest) {
        try {
            getNetworkRequestDao().updateNetworkRequest(networkRequest);
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore updateNetworkRequest exception: " + e.fillInStackTrace());
        }
    }

    /**
     * Deletes the given network requests
     * @param networkRequests NetworkRequest objects
     */
    @Override
    public int deleteNetworkRequests(NetworkRequest... networkRequests) {
        int deletedCount = -1;
        try {
            // Called with no arguments, the DAO receives an empty array.
            deletedCount = getNetworkRequestDao().deleteNetworkRequests(networkRequests);
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore deleteNetworkRequests exception: " + e.fillInStackTrace());
        }
        return deletedCount;
    }


    /**
     * @param containerCount The number of network requests to return
     * @return List of network requests that are not currently in progress
     */
    @Override
    public List<NetworkRequest> getRequestsNotInProgress(int containerCount) {
        try {
            // Same fixed-size vs. mutable list difference as getAllItems.
            return Arrays.asList(getNetworkRequestDao().getRequestsNotInProgress(containerCount));
        } catch (Exception e) {
            Log.e(TAG, " SQLiteItemStore getRequestsNotInProgress exception: " + e.fillInStackTrace());
        }
        return new ArrayList<>();
    }
}
