// Stand-in for the ReliableTransmission library: what a Dispatcher reports about each request.
package com.intuit.utilities.components.reliabletransmission;

import com.android.volley.VolleyError;

public interface DispatcherCallback {
    void dispatchSuccess(Dispatcher dispatcher, NetworkRequest request, String response);

    void dispatchFailed(Dispatcher dispatcher, NetworkRequest request, VolleyError error);

    void dispatchInitiated(Dispatcher dispatcher, NetworkRequest request, RTCompletionCallback completionHandler);

    void dispatchSkipped(Dispatcher dispatcher, NetworkRequest request);
}
