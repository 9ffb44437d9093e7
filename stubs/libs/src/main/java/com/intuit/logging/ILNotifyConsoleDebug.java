// Stand-in for the IntuitLogging SDK: the callback used when the app gives none; it writes results to the console and adds no auth headers.
package com.intuit.logging;

import android.util.Log;

import java.util.Map;

public class ILNotifyConsoleDebug implements ILNotify {
    @Override
    public void onSuccess() {
        Log.d("Logging", "Logs sent");
    }

    @Override
    public void onError(Throwable throwable) {
        Log.d("Logging", "Logs not sent", throwable);
    }

    @Override
    public void onPrepareNetworkRequest(Map<String, String> currentHeaders, ILAuthHeaderCallback authHeaderCallback) {
        authHeaderCallback.onAuthHeaderReceived(currentHeaders);
    }
}
