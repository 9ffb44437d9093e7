// Stand-in for the ReliableTransmission library: decides what happens to a failed request (and serves as Volley's retry policy).
package com.intuit.utilities.components.reliabletransmission;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public interface RetryStrategy extends RetryPolicy {
    void onSendFailed(ItemQueue itemQueue, NetworkRequest request, VolleyError error);

    boolean maxRetryCountExceeded(NetworkRequest request);
}
