/*
 * Turns configuration-change broadcasts into orientation updates for one listener. register
 * creates the receiver, which starts at UNDEFINED, and registers it for
 * ACTION_CONFIGURATION_CHANGED; unregister takes that returned receiver. Each broadcast reads the
 * current orientation from the resources, and the listener is called only when it differs from the
 * last one seen. Unlike the connectivity receiver, it does not report the starting state on
 * registration.
 */
package com.zalviria.sdk.coordinator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

public class OrientationBroadcast extends BroadcastReceiver {

    private final OrientationListener listener;
    /**
     * Starts as UNDEFINED, so the first portrait or landscape reading is always reported.
     */
    private Orientation orientation;

    private OrientationBroadcast(OrientationListener listener) {
        this.listener = listener;
        this.orientation = Orientation.UNDEFINED;
    }

    public static OrientationBroadcast register(Context context, OrientationListener listener) {
        OrientationBroadcast receiver = new OrientationBroadcast(listener);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase(Intent.ACTION_CONFIGURATION_CHANGED)) {
            Orientation newOrientation = Orientation.UNDEFINED;
            // Any value other than portrait or landscape maps to UNDEFINED.
            int orientationValue = context.getResources().getConfiguration().orientation;
            switch (orientationValue) {
                case Configuration.ORIENTATION_PORTRAIT:
                    newOrientation = Orientation.PORTRAIT;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    newOrientation = Orientation.LANDSCAPE;
                    break;
                default:
                    break;
            }

            // For example, a font-size change while already in landscape still reads landscape, so
            // the listener is not called.
            if (orientation != newOrientation) {
                orientation = newOrientation;
                OrientationListener currentListener = this.listener;
                currentListener.onOrientationChanged(orientation);
            }
        }
    }
}
