// Stand-in for the ReliableTransmission library: the Volley request that sends a stored NetworkRequest (its method, URL, headers and body).
package com.intuit.utilities.components.reliabletransmission;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolleyStringRequest extends StringRequest {
    private final NetworkRequest networkRequest;

    public VolleyStringRequest(NetworkRequest networkRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(networkRequest.getMethod(), networkRequest.getUrl(), listener, errorListener);
        this.networkRequest = networkRequest;
    }

    @Override
    public Map<String, String> getHeaders() {
        return networkRequest.getHeaders() == null ? new HashMap<String, String>() : networkRequest.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        Map<String, String> headers = networkRequest.getHeaders();
        if (headers != null && headers.get("Content-Type") != null) {
            return headers.get("Content-Type");
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        return networkRequest.getPayload();
    }
}
