/*
 * Keeps one process-wide Volley request queue: getInstance builds the single holder from the
 * application context on first call, and addToRequestQueue passes each request to that queue,
 * which Volley's newRequestQueue starts as soon as it is created.
 */
package com.brivador.android.modules.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Singleton holder for the app's Volley RequestQueue
 */
public class BrivaDorRequestQueue {
    private static BrivaDorRequestQueue mInstance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private BrivaDorRequestQueue(Context context) {
        // Keeping the application context rather than the caller's stops the singleton from
        // holding an Activity alive.
        mContext = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    /**
     * The lock stops two threads from both seeing null and building two queues.
     */
    public static synchronized BrivaDorRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BrivaDorRequestQueue(context);
        }

        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = getEncryptedRequestQueue();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Create a default Volley RequestQueue using the application context
     *
     * @return the new RequestQueue
     */
    private RequestQueue getEncryptedRequestQueue() {
        return Volley.newRequestQueue(mContext);
    }
}
