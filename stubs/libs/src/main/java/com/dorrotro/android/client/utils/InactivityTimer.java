// Stand-in for the DorroTro FIDO client SDK: calls its listener on the main looper when started and not stopped within the timeout (seconds).
package com.dorrotro.android.client.utils;

import android.os.Handler;
import android.os.Looper;

public class InactivityTimer {

    private final ITimeoutListener listener;
    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire;

    public InactivityTimer(ITimeoutListener listener, int timeoutSeconds) {
        this.listener = listener;
        this.timeoutMillis = timeoutSeconds * 1000L;
        this.fire = this.listener::onTimeOut;
    }

    public void start() {
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, timeoutMillis);
    }

    public void stop() {
        handler.removeCallbacks(fire);
    }
}
