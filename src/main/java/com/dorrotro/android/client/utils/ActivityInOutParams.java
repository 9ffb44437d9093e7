/*
 * Passes an object to an Activity started by Intent and carries a result back to the starter.
 * publish registers an entry keyed by its hashCode and writes that key into the SDATA_HASHCODE
 * extra. The target Activity calls onActivityCreate, reads the data with getIncomingData, and
 * calls setResult. Each of those two calls releases one permit on the entry's semaphore.
 * waitForResult waits for both permits in that order. The shared registry is guarded by its own
 * monitor.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ActivityInOutParams {

    public final static String SDATA_HASHCODE = "SDATA_HASHCODE";
    /**
     * Static map from an entry's hashCode to the entry, shared by every caller and locked on
     * itself.
     */
    private final static HashMap registry = new HashMap();

    private final Semaphore semaphore;
    private final Object data;

    private boolean activityCreated;
    private Object result;

    private ActivityInOutParams(Object data) {
        // The semaphore starts with zero permits, so waitForResult blocks until the target
        // Activity has released them.
        semaphore = new Semaphore(0, true);
        this.result = null;
        activityCreated = false;
        this.data = data;
    }

    private void unregister() {
        synchronized (registry) {
            registry.remove(hashCode());
        }
    }

    private static ActivityInOutParams removeParams(Activity activity) {
        synchronized (registry) {
            // When the extra is absent, getIntExtra yields 0 as the lookup key.
            int id = activity.getIntent().getIntExtra(SDATA_HASHCODE, 0);
            return (ActivityInOutParams) registry.remove(id);
        }
    }

    private static ActivityInOutParams findParams(Activity activity) {
        synchronized (registry) {
            int id = activity.getIntent().getIntExtra(SDATA_HASHCODE, 0);
            return (ActivityInOutParams) registry.get(id);
        }
    }

    /**
     * Removes the entry, so a later setResult for this Activity finds nothing.
     */
    public static <IN> IN getDataAndRemove(Activity activity) {
        ActivityInOutParams params = removeParams(activity);
        if (params != null) {
            return (IN) params.data;
        }
        return null;
    }

    public static <IN> IN getIncomingData(Activity activity) {
        ActivityInOutParams params = findParams(activity);
        if (params != null) {
            return (IN) params.data;
        }
        return null;
    }

    public static boolean onActivityCreate(Activity activity) {
        ActivityInOutParams params = findParams(activity);
        if (params == null) {
            // This Activity was not invoked with the ActivityInOutParams data
            activity.finish();
            return false;
        }

        // A second create for the same entry, such as after recreation, returns false without
        // releasing another permit, so creation counts once.
        if (params.activityCreated) {
            return false;
        }

        params.activityCreated = true;
        params.semaphore.release();
        return true;
    }

    public static <IN> ActivityInOutParams publish(IN data, Intent intent) {
        ActivityInOutParams params = new ActivityInOutParams(data);
        synchronized (registry) {
            registry.put(params.hashCode(), params);
        }
        intent.putExtra(SDATA_HASHCODE, params.hashCode());
        return params;
    }

    public static <OUT> void setResult(Activity activity, OUT result) {
        // Removing the entry first makes any repeated setResult a no-op and makes getIncomingData
        // return null afterwards.
        ActivityInOutParams params = removeParams(activity);
        if (params != null) {
            params.result = result;
            params.semaphore.release();
        }
    }

    public <OUT> OUT waitForResult() {
        try {
            // The first permit comes from onActivityCreate; if it does not arrive within 2000 ms,
            // the entry is dropped and an IllegalStateException is thrown.
            if (!semaphore.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                unregister();
                throw new IllegalStateException("The target Activity doesn't start within 2000ms");
            }
            
            // The second permit comes from setResult, and this wait has no timeout.
            semaphore.acquire();
        } catch (InterruptedException ex) {
            // On interrupt the entry is unregistered so the target can no longer deliver into it.
            unregister();
            throw new IllegalStateException("Failed to get the response from the target Activity", ex);
        }

        return (OUT) result;
    }
}
