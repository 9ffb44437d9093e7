// Stand-in for the ReliableTransmission library: the error reported for a request dropped after its last retry.
package com.intuit.utilities.components.reliabletransmission;

import com.android.volley.VolleyError;

public class RTRetryCountExceededVolleyError extends VolleyError {
    public RTRetryCountExceededVolleyError(String message) {
        super(message);
    }
}
