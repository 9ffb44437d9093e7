package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

/**
 * Hands out Activity IDs, each with its own LiveData.
 */
public class ActivityTracker {

    /**
     * The map is static. IDs start at 1 and only increase, so a LiveData removed on destroy is
     * never handed to a new Activity.
     */
    private final static SparseArray liveDataById = new SparseArray();
    private int nextId = 1;
    private static ActivityTracker instance = null;

    /**
     * Allocates a new Activity ID and creates live data for it.
     * @return the new Activity ID
     */
    public synchronized int onCreateActivity() {
        int id = nextId++;
        liveDataById.put(id, new MutableLiveData<Object>());
        return id;
    }

    /**
     * Returns the live data registered for the Activity ID, or null if there is none.
     *
     * @param id an Activity ID
     * @return live data
     */
    public synchronized MutableLiveData<Object> getLiveData(int id) {
        return (MutableLiveData<Object>)liveDataById.get(id);
    }

    /**
     * Removes data associated with the Activity ID from the liveDataById map
     * if the Activity is finishing
     */
    public synchronized void onDestroyActivity(int id, Activity activity) {
        // On a configuration change the entry is kept so the recreated Activity can reuse its ID.
        if (activity.isFinishing()) {
            liveDataById.remove(id);
        }
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }

        return instance;
    }
}
