/*
 * Watches Android connectivity broadcasts and reports connection changes to a single listener. The
 * constructor, run by register, reads the current state and reports it to the listener at once,
 * then the receiver is registered for CONNECTIVITY_ACTION; unregister must get that same returned
 * receiver. onReceive rechecks the active network and calls the listener only when the connected
 * flag flips, so repeated broadcasts with the same state are dropped. isConnected also serves as a
 * standalone one-off check.
 */
package com.zalviria.sdk.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class ConnectivityBroadcast extends BroadcastReceiver {

    private final ConnectivityListener listener;
    /**
     * Holds the state last reported to the listener; onReceive compares against it to filter out
     * repeats.
     */
    private boolean connected;

    private ConnectivityBroadcast(ConnectivityListener listener, Context context) {
        this.listener = listener;
        this.connected = isConnected(context);
        // The listener gets the initial state during construction, so it always has a value before
        // any broadcast arrives.
        listener.onConnectivityChanged(connected);
    }

    public static BroadcastReceiver register(Context context, ConnectivityListener listener) {
        BroadcastReceiver receiver = new ConnectivityBroadcast(listener, context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return (net != null && net.isConnected());
    }

    @SuppressWarnings("unused")
	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {

            String dump = "action: " + intent + intent.getAction() + " component: " + intent.getComponent()
                    + " ";
            Bundle extras = intent.getExtras();
            
            String extraString = " no extras";
            if (extras != null) {
            	extraString = "";
	            Set<String> keys = extras.keySet();
	            Iterator<String> it = keys.iterator();
	            while (it.hasNext()) {
	                String key = it.next();
	                extraString += "key [" + key + "]: " + extras.get(key);
	            }
            }
            dump += extraString;

            boolean connected = isConnected(context);
            // For example, broadcasts that find true, true and then false give one call for false;
            // the second true is ignored.
            if (this.connected != connected) {
                this.connected = connected;
                listener.onConnectivityChanged(connected);
            }
        }
    }

}
